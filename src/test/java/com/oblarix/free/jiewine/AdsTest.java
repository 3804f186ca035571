/*
 * Tests the house ads on MainActivity screens and the update check. The ads live in the static
 * MainActivity.gglist, which ScreenCase resets before each test. waitFor runs the main looper
 * until both ads are loaded and one is shown in the strip's ImageSwitcher. Each screen added to
 * rotating has its timer cancelled afterwards, so its rotation stops with the test.
 */
package com.oblarix.free.jiewine;

import static com.oblarix.free.jiewine.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblarix.free.jiewine.main.MH_BoyGirl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** House ads and the update check, from the ad server's stand-in in stubs/. */
public class AdsTest extends ScreenCase {
	/**
	 * Screens whose ad timer must be cancelled after the test.
	 */
	final List<MainActivity> rotating = new ArrayList<MainActivity>();

	@Before
	public void goOnline() {
		online();
	}

	/** The ads' 8 s rotation of this test ends with it. */
	@After
	public void stopRotation() {
		// Cancelling here stops the timers that would otherwise keep running after the test.
		for (MainActivity screen : rotating) {
			screen.timer.cancel();
		}
	}

	/**
	 * The strip's view that holds img. (Robolectric's ImageSwitcher keeps its own displayed
	 * child, apart from the one the switcher's next view is chosen by.)
	 */
	static ImageView showing(MainActivity screen, Drawable img) {
		LinearLayout strip = screen.findViewById(R.id.mainLayout);
		ImageSwitcher ads = (ImageSwitcher) strip.getChildAt(0);
		for (int k = 0; k < ads.getChildCount(); k++) {
			// The match is by identity (==), so it finds the view showing that exact Drawable
			// object and not an equal one.
			if (((ImageView) ads.getChildAt(k)).getDrawable() == img) {
				return (ImageView) ads.getChildAt(k);
			}
		}
		return null;
	}

	@Test
	public void theStripShowsTheServedAdsInTurnAndATapViewsTheShownOne() throws Exception {
		List<Thread> connecting = connecting();
		MainActivity home = home();
		rotating.add(home);
		// Waits for both ads, then for the first to be displayed, before it can be tapped.
		waitFor(() -> MainActivity.gglist.size() == 2
				&& showing(home, MainActivity.gglist.get(0).img) != null);
		assertNotNull(MainActivity.gglist.get(0).img);
		// A tap on the shown ad starts ACTION_VIEW with that ad's address.
		showing(home, MainActivity.gglist.get(0).img).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals("http://push.adserver.example/ad/1", view.getDataString());
		// The rotation must then bring the second ad into view, within the ten seconds that
		// waitFor allows for the 8 s switch.
		waitFor(() -> showing(home, MainActivity.gglist.get(1).img) != null);
		assertNoneOnTheMainThread(connecting);
	}

	@Test
	public void aClosedScreenCancelsItsRotation() throws Exception {
		ActivityController<MH_BoyGirl> home = Robolectric.buildActivity(MH_BoyGirl.class).setup();
		rotating.add(home.get());
		Launch.pageLoaded(home.get());
		waitFor(() -> MainActivity.gglist.size() == 2
				&& showing(home.get(), MainActivity.gglist.get(0).img) != null);
		// Once the screen is destroyed, scheduling on its java.util.Timer throws
		// IllegalStateException only if the timer was cancelled, and that is what the try block
		// checks.
		home.pause().stop().destroy();
		try {
			((MainActivity) home.get()).timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the closed screen's timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void theSecondScreenOffersTheServedUpdate() throws Exception {
		// Home loads offline so it asks no server. Going online only before the list screen means
		// the update dialog can only come from that second screen.
		offline();
		MH_BoyGirl home = home();
		online();
		MainActivity list = category(home, 2);
		rotating.add(list);
		// The served version file gives the dialog text (des) and the address (url) the screen
		// must use.
		JSONObject served = new JSONObject(new String(Files.readAllBytes(
				Paths.get("stubs/www/json_xml/version/95.json")), StandardCharsets.UTF_8));
		// Pressing the positive button must open url with ACTION_VIEW.
		press(dialog(served.getString("des")), DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(served.getString("url"), view.getDataString());
		waitFor(() -> MainActivity.gglist.size() == 2);
	}
}
