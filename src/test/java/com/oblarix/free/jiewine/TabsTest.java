/*
 * Walks the tab bar from screen to screen and checks the same button id leads to different places
 * on each screen. Home's radio_button1 opens Favourites, where radio_button1 opens About. On
 * Favourites radio_button2 and on About radio_button0 each finish the current screen, as does
 * radio_button0 on Favourites. Home itself is never finished.
 */
package com.oblarix.free.jiewine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.oblarix.free.jiewine.main.MH_BoyGirl;
import com.oblarix.free.jiewine.main.MH_BoyGirlAboutus;
import com.oblarix.free.jiewine.main.MH_BoyGirlMark;

import org.junit.Test;

/** The tab bar of MainActivity.initView. */
public class TabsTest extends ScreenCase {

	@Test
	public void tabsMoveBetweenHomeFavouritesAndAbout() throws Exception {
		MH_BoyGirl home = tab(home(), R.id.radio_button1);
		MH_BoyGirlMark marks = tab(Launch.next(home), R.id.radio_button2);
		assertTrue(marks.isFinishing());
		MH_BoyGirlAboutus about = tab(Launch.next(marks), R.id.radio_button1);
		assertTrue(about.isFinishing());
		marks = tab(Launch.next(about), R.id.radio_button0);
		assertTrue(marks.isFinishing());
		// No new activity is started, so radio_button0 only closes Favourites.
		assertNull(shadowOf(marks).getNextStartedActivity());
		// From home, radio_button2 reaches About directly.
		about = tab(Launch.next(tab(home(), R.id.radio_button2)), R.id.radio_button0);
		assertTrue(about.isFinishing());
		assertNull(shadowOf(about).getNextStartedActivity());
		// Home, the first screen in the walk, stays open after its own tab press.
		assertFalse(home.isFinishing());
	}
}
