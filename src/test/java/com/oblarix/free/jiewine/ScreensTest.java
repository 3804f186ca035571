/*
 * Checks the layout a person sees on a 480 by 800 dp screen at mdpi, where one dp is one pixel.
 * One helper measures the tab bar and the banner, and the first test runs it on two screens. The
 * other tests reach the screens through the shared ScreenCase helpers and check that the search
 * bar appears only after its button is pressed, and that the menu button on a detail screen is
 * labelled with the popmenu string.
 */
package com.oblarix.free.jiewine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.oblarix.free.jiewine.main.MH_BoyGirlList;
import com.oblarix.free.jiewine.main.MH_BoyGirlMark;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** What a person sees at 480×800: the banner, the tab bar, the search bar, the menu button. */
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScreensTest extends ScreenCase {

	/** The tab bar lies wholly on the screen, and the banner with no ad takes no room. */
	static void assertTabBarOnScreen(Activity screen) {
		View bar = screen.findViewById(R.id.main_radio);
		int[] at = new int[2];
		bar.getLocationOnScreen(at);
		// The stub AdView never receives an ad and has no child, so a height of zero shows that
		// the banner's slot does not push the tab bar down.
		assertEquals(0, screen.findViewById(R.id.adView).getHeight());
		// Bottom edge is the top from getLocationOnScreen plus the height: a top of 752 and a
		// height of 48 give 800, which passes, while a top of 753 would fail.
		assertTrue(bar.getHeight() > 0 && at[1] + bar.getHeight() <= 800);
	}

	@Test
	public void theTabBarStaysOnScreenAboveAnEmptyBanner() throws Exception {
		assertTabBarOnScreen(home());
		assertTabBarOnScreen(AboutTest.about(false).get());
	}

	@Test
	public void theSearchBarShowsOnlyWhenAsked() throws Exception {
		MH_BoyGirlList list = category(home(), 6);
		// The rrrr view is the search bar, and it starts hidden.
		assertFalse(list.findViewById(R.id.rrrr).isShown());
		// Only ACTION_DOWN is sent, so the bar must appear on the press itself, without a full
		// click.
		touch(list.findViewById(R.id.ssButton), MotionEvent.ACTION_DOWN);
		assertTrue(list.findViewById(R.id.rrrr).isShown());
		// A fresh Favourites screen, reached by radio_button1 from home, must start with the bar
		// hidden again.
		MH_BoyGirlMark marks = Launch.next(tab(home(), R.id.radio_button1));
		assertFalse(marks.findViewById(R.id.rrrr).isShown());
	}

	@Test
	public void theDetailsMenuButtonNamesTheMenu() throws Exception {
		// The detail screen reuses the ssButton id for its menu button.
		Button menu = detail(category(home(), 6), 16).findViewById(R.id.ssButton);
		assertEquals(text(R.string.popmenu), menu.getText().toString());
	}
}
