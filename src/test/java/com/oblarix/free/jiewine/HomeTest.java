/*
 * Tests app start and the Home screen. Loading copies the bundled database and opens Home. With
 * too little storage, or a copy that fails, it shows the storage error and stops, leaving no file.
 * Missing tables give empty results instead of a crash. A category opens its list, and Back asks
 * before ending the process.
 */
package com.oblarix.free.jiewine;

import static com.oblarix.free.jiewine.Launch.next;
import static com.oblarix.free.jiewine.Launch.pageLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.oblarix.free.jiewine.main.MH_BoyGirl;
import com.oblarix.free.jiewine.main.MH_BoyGirlList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class HomeTest extends ScreenCase {

	@Test
	public void startCopiesTheDatabaseAndOpensHome() throws Exception {
		// Deleting the file makes Loading copy it again instead of finding it in place.
		DB.delete();
		Activity home = next(Robolectric.buildActivity(Loading.class).setup().get());
		assertTrue(home instanceof MH_BoyGirl);
		// The copied table holds all 39 recipe rows.
		assertEquals(39, rows(null).size());
		pageLoaded(home);
		assertEquals("file:///android_asset/docroot/index.db", Launch.page(home));
	}

	@Test
	public void tooLittleStorageShowsTheErrorAndGoesNoFurther() throws Exception {
		DB.delete();
		// Only 1000 KB free on the data partition, too little for the copy.
		Launch.device(1000);
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		dialog(R.string.str_err_space);
		// The wait and idle give Loading time to move on. None of this may start a screen or leave
		// the file.
		Thread.sleep(1600);
		Launch.idle();
		assertNull(shadowOf(loading).getNextStartedActivity());
		assertFalse(DB.exists());
	}

	@Test
	public void aFailedCopyShowsTheErrorLeavesNoFileAndGoesNoFurther() throws Exception {
		DB.delete();
		// A link to a path under a folder that does not exist makes the copy's write fail.
		Files.createSymbolicLink(DB.toPath(), new File(Launch.DATA, "gone/lingyi.png").toPath());
		try {
			Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
			dialog(R.string.str_err_space);
			Thread.sleep(1600);
			Launch.idle();
			assertNull(shadowOf(loading).getNextStartedActivity());
			// NOFOLLOW_LINKS checks that the link itself is gone, not just its target.
			assertFalse(Files.exists(DB.toPath(), LinkOption.NOFOLLOW_LINKS));
		} finally {
			Files.deleteIfExists(DB.toPath());
		}
	}

	/** Opening a missing database makes an empty one: queries fail, and nothing crashes. */
	@Test
	public void aDatabaseWithoutItsTableFindsNothingAndListsNothing() throws Exception {
		// The setup had already copied the database, so deleting it here makes the app open a new
		// empty one.
		DB.delete();
		try {
			MH_BoyGirl home = home();
			find(home, "蜂蜜");
			dialog(R.string.find_not);
			MH_BoyGirlList list = category(home, 4);
			// With no list table, the list is sent as an empty array.
			assertEquals("{\"list\":[]}", call(list, "list(").get(1));
			find(list, "蜂蜜");
			// Searching on the list shows no dialog at all.
			assertNull(unseen());
		} finally {
			DB.delete();
		}
	}

	@Test
	public void aCategoryOpensItsListUnderItsName() throws Exception {
		MH_BoyGirlList list = category(home(), 4);
		assertEquals(text(R.string.main4),
				((TextView) list.findViewById(R.id.titletext)).getText().toString());
		List<String> args = call(list, "list(");
		// The ids sent are the category's rows, in id order.
		assertEquals(rows("tid=?", "4"), ids(args.get(1)));
	}

	@Test
	public void backAsksAndOkEndsTheProcess() throws Exception {
		MH_BoyGirl home = home();
		// Back on Home asks with quit_ok, and OK kills the process.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		press(dialog(R.string.quit_ok), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
