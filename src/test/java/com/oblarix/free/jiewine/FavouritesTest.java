/*
 * Tests the Favourites screen and the favourite detail. Before each test, recipes 16, 17 and 18
 * are saved from their detail screen and Favourites is opened from a new Home's tab, so marks is
 * the screen each test works on. Links of the form {"action":…,"id":…} open or delete a favourite.
 * The checks cover newest-first order, delete with confirmation, update in the table, stepping
 * through favourites, deleting from the popup, and how the tabs close both screens.
 */
package com.oblarix.free.jiewine;

import static com.oblarix.free.jiewine.DetailTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import com.oblarix.free.jiewine.main.MH_BoyGirlAboutus;
import com.oblarix.free.jiewine.main.MH_BoyGirlDetail;
import com.oblarix.free.jiewine.main.MH_BoyGirlMark;
import com.oblarix.free.jiewine.main.MH_BoyGirlMarkList;
import com.oblarix.free.jiewine.node.DetailNode;
import com.oblarix.free.jiewine.node.SaveDB;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Favourites and the favourite detail. */
public class FavouritesTest extends ScreenCase {
	/**
	 * The Favourites screen the setup opens, shared by each test.
	 */
	MH_BoyGirlMark marks;

	/** Saves recipes 16, 17 and 18 from their detail, then opens Favourites from Home's tab. */
	@Before
	public void saveThreeAndOpenFavourites() throws Exception {
		MH_BoyGirlDetail detail = detail(category(home(), 6), 16);
		for (int i = 0; i < 3; i++) {
			// The first pass saves recipe 16 as opened. Each later pass first steps down, to 17
			// and then 18.
			if (i > 0) {
				detail.findViewById(R.id.down).performClick();
			}
			// The new detail( must reach the page before saving, so the save acts on the recipe
			// now shown.
			call(detail, "detail(");
			popup(detail, R.id.save_btn);
			dialog(R.string.str_save);
		}
		// A new Home is built because pressing its tab starts Favourites.
		marks = Launch.next(tab(home(), R.id.radio_button1));
		Launch.pageLoaded(marks);
	}

	/**
	 * The id of the recipe that the next detail( call sends.
	 */
	static int shown(Activity screen) throws Exception {
		return new JSONObject(call(screen, "detail(").get(0)).getInt("id");
	}

	MH_BoyGirlMarkList open(int id) throws Exception {
		link(marks, "http://pages.qz.example/{\"action\":\"getJokeById\",\"id\":\"" + id + "\"}");
		MH_BoyGirlMarkList list = Launch.next(marks);
		Launch.pageLoaded(list);
		return list;
	}

	@Test
	public void savedRecipesShowNewestFirstAndOpen() throws Exception {
		// Favourites lists newest first: 18 was saved last, so the order is 18, 17, 16.
		assertEquals(Arrays.asList(18, 17, 16), ids(call(marks, "delfavorites(").get(1)));
		MH_BoyGirlMarkList list = open(17);
		assertEquals(17, shown(list));
		// On the favourite detail, the popup button reads popmenu.
		assertEquals(text(R.string.popmenu),
				((Button) list.findViewById(R.id.ssButton)).getText().toString());
	}

	@Test
	public void deleteAsksThenOkRemovesAndCancelKeeps() throws Exception {
		call(marks, "delfavorites(");
		link(marks, "http://pages.qz.example/{\"action\":\"del\",\"id\":\"17\"}");
		// Cancel on the delete question keeps all three favourites.
		press(dialog(R.string.str_message), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(18, 17, 16), ids(call(marks, "delfavorites(").get(1)));
		link(marks, "http://pages.qz.example/{\"action\":\"del\",\"id\":\"17\"}");
		press(dialog(R.string.str_message), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(18, 16), ids(call(marks, "delfavorites(").get(1)));
	}

	@Test
	public void updateRewritesASavedRecipe() throws Exception {
		SaveDB db = new SaveDB(marks);
		db.open();
		// update returns the number of rows changed, which is 1 for the row of recipe 17.
		assertEquals(1, db.update(db.queryBookShelfData("17"), "{\"id\":\"17\",\"title\":\"t\"}"));
		List<DetailNode> saved = db.queryBookShelfData();
		// Newest first, recipe 17 sits at index 1, between 18 and 16.
		assertEquals("{\"id\":\"17\",\"title\":\"t\"}", saved.get(1).getContent());
		db.close();
	}

	@Test
	public void upAndDownStopAtTheNewestAndTheOldest() throws Exception {
		// Stepping follows Favourites' order: 18 is the newest, so up gives "first", two downs
		// reach 16, and one more gives "last".
		MH_BoyGirlMarkList list = open(18);
		assertEquals(18, shown(list));
		list.findViewById(R.id.up).performClick();
		dialog(R.string.first);
		list.findViewById(R.id.down).performClick();
		list.findViewById(R.id.down).performClick();
		assertEquals(16, shown(list));
		list.findViewById(R.id.down).performClick();
		dialog(R.string.last);
	}

	@Test
	public void popupDeleteShowsTheNextAndClosesAfterTheLast() throws Exception {
		// In a favourite's detail, save_btn deletes it and shows another. Deleting 17 shows 16,
		// deleting 16 shows 18, the only one left, and deleting that closes the screen.
		MH_BoyGirlMarkList list = open(17);
		shown(list);
		popup(list, R.id.save_btn);
		assertEquals(16, shown(list));
		popup(list, R.id.save_btn);
		assertEquals(18, shown(list));
		popup(list, R.id.save_btn);
		assertTrue(list.isFinishing());
	}

	@Test
	public void homeAndAboutTabsReturnOkAndFavouritesCloses() throws Exception {
		// The Home tab closes the favourite detail with RESULT_OK and starts nothing. Handing that
		// result to marks closes Favourites too.
		MH_BoyGirlMarkList list = tab(open(16), R.id.radio_button0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertNull(shadowOf(list).getNextStartedActivity());
		shadowOf(marks).receiveResult(list.getIntent(), Activity.RESULT_OK,
				shadowOf(list).getResultIntent());
		assertTrue(marks.isFinishing());
		// The About tab also returns RESULT_OK, but it starts About as well.
		list = tab(open(16), R.id.radio_button2);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(MH_BoyGirlAboutus.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
