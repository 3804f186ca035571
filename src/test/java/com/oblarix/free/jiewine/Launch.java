package com.oblarix.free.jiewine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app under Robolectric as a device would (README's start command runs it by name):
 * the host's part only. It makes the app's data folder, gives the data partition free storage,
 * starts Loading, starts what Loading opens, plays the WebView's page load, and prints which
 * screen is up and what Java sent to its page.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	public static final File DATA = new File("/data/data/com.oblarix.free.jiewine");

	@Test
	public void start() throws Exception {
		device(64 * 1024);
		Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
		Activity screen = next(loading);
		pageLoaded(screen);
		System.out.println("Loading -> " + screen.getClass().getSimpleName() + ": "
				+ page(screen));
	}

	/** The device: the app's data folder, and freeKb of free storage on the data partition. */
	public static void device(long freeKb) {
		DATA.mkdirs();
		int blocks = (int) (freeKb / 4);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, blocks, blocks);
	}

	/** Starts, as the system does, the activity that from asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The WebView's part: its page has loaded. */
	public static void pageLoaded(Activity screen) {
		WebView web = screen.findViewById(R.id.webview);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		idle();
	}

	/** What Java last sent to the screen's page. */
	public static String page(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's messages until done holds, or fails after ten seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
