/*
 * Tests the recipe detail screen, reached from category 6's list. Stepping up or down changes the
 * recipe sent to the page and shows a dialog at either end. The popup's save stores a recipe only
 * once, and its mail button shares the recipe through a chooser. The popup helper opens the popup,
 * presses one of its buttons and runs the main looper so the button's work is done before the test
 * checks it.
 */
package com.oblarix.free.jiewine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.oblarix.free.jiewine.main.MH_BoyGirlDetail;
import com.oblarix.free.jiewine.main.MH_BoyGirlList;
import com.oblarix.free.jiewine.main.MH_BoyGirlMark;
import com.oblarix.free.jiewine.main.MH_BoyGirlMarkList;
import com.oblarix.free.jiewine.node.SaveDB;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** One recipe: stepping, and the popup's save and mail. */
public class DetailTest extends ScreenCase {

	/** Opens the screen's popup and presses one of its buttons. */
	static void popup(Activity screen, int button) {
		// The popup opens on the button's ACTION_UP event.
		touch(screen.findViewById(R.id.ssButton), MotionEvent.ACTION_UP);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		Launch.idle();
	}

	@Test
	public void upAndDownStopAtTheFirstAndTheLast() throws Exception {
		// In category 6, recipe 16 is the first and 18 the last. Up from 16 gives the "first"
		// dialog, and down goes 17, then 18, then gives the "last" dialog.
		MH_BoyGirlDetail detail = detail(category(home(), 6), 16);
		// Each call() blanks the page's URL, so the next call() waits for a newly sent detail( and
		// not the old one.
		call(detail, "detail(");
		detail.findViewById(R.id.up).performClick();
		dialog(R.string.first);
		detail.findViewById(R.id.down).performClick();
		assertEquals(17, new JSONObject(call(detail, "detail(").get(0)).getInt("id"));
		detail.findViewById(R.id.down).performClick();
		call(detail, "detail(");
		detail.findViewById(R.id.down).performClick();
		dialog(R.string.last);
	}

	@Test
	public void saveStoresTheRecipeOnce() throws Exception {
		MH_BoyGirlDetail detail = detail(category(home(), 6), 17);
		call(detail, "detail(");
		popup(detail, R.id.save_btn);
		dialog(R.string.str_save);
		popup(detail, R.id.save_btn);
		// The second save of the same recipe is refused with str_not_save, so the table holds one
		// row.
		dialog(R.string.str_not_save);
		SaveDB db = new SaveDB(detail);
		db.open();
		assertEquals(1, db.queryBookShelfData().size());
		db.close();
	}

	/** The JSON that the body of a single-quoted JavaScript string literal holds. */
	static JSONObject sent(String literal) throws Exception {
		// Drops each backslash escape: \' becomes ', \" becomes ", and \\ becomes \.
		return new JSONObject(literal.replaceAll("\\\\(.)", "$1"));
	}

	@Test
	public void quotesAndBackslashesReachEveryPageIntact() throws Exception {
		// The title mixes a single quote, double quotes and a backslash, all of which must be
		// escaped when sent inside a '...' JavaScript literal.
		String title = "It's \"hot\" \\ 汤";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// The title is written straight into the copied database. The finally block deletes the
		// file so that the next test's setup copies a fresh one.
		db.execSQL("update list set title=? where id=16", new Object[] { title });
		db.close();
		try {
			MH_BoyGirlList list = category(home(), 6);
			// The title is checked on the list, the detail, Favourites and the favourite detail,
			// which are each page that receives it.
			assertEquals(title, sent(call(list, "list(").get(1)).getJSONArray("list")
					.getJSONObject(0).getString("title"));
			MH_BoyGirlDetail detail = detail(list, 16);
			assertEquals(title, sent(call(detail, "detail(").get(0)).getString("title"));
			popup(detail, R.id.save_btn);
			dialog(R.string.str_save);
			MH_BoyGirlMark marks = Launch.next(tab(home(), R.id.radio_button1));
			Launch.pageLoaded(marks);
			assertEquals(title, sent(call(marks, "delfavorites(").get(1)).getJSONArray("list")
					.getJSONObject(0).getString("title"));
			// A getJokeById link with the saved id opens the favourite's detail screen.
			link(marks, "http://pages.qz.example/{\"action\":\"getJokeById\",\"id\":\"16\"}");
			MH_BoyGirlMarkList favourite = Launch.next(marks);
			Launch.pageLoaded(favourite);
			assertEquals(title, sent(call(favourite, "detail(").get(0)).getString("title"));
		} finally {
			DB.delete();
		}
	}

	@Test
	public void mailSharesTheRecipeUnderItsTitle() throws Exception {
		MH_BoyGirlDetail detail = detail(category(home(), 6), 18);
		call(detail, "detail(");
		popup(detail, R.id.mail_btn);
		// Mail opens a chooser whose EXTRA_INTENT is the mail. Its subject is the title, and its
		// text holds the mail_file5 label, a blank line and the file5 column.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(recipe(18).getString("title"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(text(R.string.mail_file5)
				+ "\n\n" + recipe(18).getString("file5")));
	}
}
