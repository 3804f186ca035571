/*
 * Tests the About screen, which Home's third tab opens. Each test builds About from the intent
 * Home started, plays its page load, and reads what Java sent to the page through call(). Online,
 * the list comes from the server with no HTTP connection on the main thread. Offline, a toast and
 * a one-entry default list appear. A list loaded online comes back after stop even offline, and
 * tapping an app opens its address.
 */
package com.oblarix.free.jiewine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblarix.free.jiewine.main.MH_BoyGirl;
import com.oblarix.free.jiewine.main.MH_BoyGirlAboutus;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The About page and its app list from the server; stubs/serve.sh serves the list. */
public class AboutTest extends ScreenCase {

	/** Opens About from Home's tab, online or not, and loads its page. */
	static ActivityController<MH_BoyGirlAboutus> about(boolean online) throws Exception {
		MH_BoyGirl home = tab(home(), R.id.radio_button2);
		// Going online must come before About is built, because its page load decides whether to
		// ask the server.
		if (online) {
			online();
		}
		// Home only asked for About, so the test builds it from that intent as the system would.
		ActivityController<MH_BoyGirlAboutus> about = Robolectric.buildActivity(
				MH_BoyGirlAboutus.class, shadowOf(home).getNextStartedActivity()).setup();
		Launch.pageLoaded(about.get());
		return about;
	}

	/** The apps' names that Java sent to the page. */
	static String names(MH_BoyGirlAboutus about) throws Exception {
		// The first argument of the about( call is a JSON array whose first object holds the apps
		// under list, and each name is joined with a trailing ';', so two apps give "A;B;".
		JSONArray apps = new JSONArray(call(about, "about(").get(0)).getJSONObject(0)
				.getJSONArray("list");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < apps.length(); i++) {
			names.append(apps.getJSONObject(i).getString("name")).append(';');
		}
		return names.toString();
	}

	@Test
	public void onlineThePageGetsTheServersApps() throws Exception {
		// The recorder must be in place before any screen loads so that every thread that opens a
		// connection is caught.
		List<Thread> connecting = connecting();
		assertEquals("解酒食谱;养生汤谱;", names(about(true).get()));
		assertNoneOnTheMainThread(connecting);
	}

	@Test
	public void offlineAToastAndTheDefaultList() throws Exception {
		MH_BoyGirlAboutus about = about(false).get();
		assertEquals(text(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertEquals("加载中...;", names(about));
	}

	@Test
	public void theListSavedOnStopIsReadOnResume() throws Exception {
		ActivityController<MH_BoyGirlAboutus> about = about(true);
		names(about.get());
		// Pausing and stopping About runs its onStop, which is where the loaded list is saved.
		about.pause().stop();
		// Offline, the reopened About can only show the two names from what was saved.
		offline();
		assertEquals("解酒食谱;养生汤谱;", names(about(false).get()));
	}

	@Test
	public void tappingAnAppViewsItsAddress() throws Exception {
		MH_BoyGirlAboutus about = about(false).get();
		// The part of the link after the host is JSON, and its url is what the screen opens.
		link(about, "http://story.app.example/{\"url\":\"http://api.app.example/app/1\"}");
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.app.example/app/1", view.getDataString());
	}
}
