package com.oblarix.free.jiewine;

import static com.oblarix.free.jiewine.Launch.pageLoaded;
import static com.oblarix.free.jiewine.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.oblarix.free.jiewine.main.MH_BoyGirl;
import com.oblarix.free.jiewine.main.MH_BoyGirlDetail;
import com.oblarix.free.jiewine.main.MH_BoyGirlList;
import com.oblarix.free.jiewine.tool.Constant;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the screen tests share: a fresh process on a device whose database Loading copied. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenCase {
	static final File DB = new File(Launch.DATA, "databases/lingyi.png");

	@Before
	public void freshProcess() throws Exception {
		seen.clear();
		MainActivity.TabNum = 0;
		MainActivity.gglist = null;
		MH_BoyGirl.nameList.clear();
		Constant.FindList.clear();
		Launch.device(64 * 1024);
		offline();
		if (!DB.exists()) {
			Launch.next(Robolectric.buildActivity(Loading.class).setup().get());
		}
	}

	static final ProxySelector PROXIES = ProxySelector.getDefault();

	@After
	public void defaultProxies() {
		ProxySelector.setDefault(PROXIES);
	}

	/** The threads that open an HTTP connection from now on: HttpURLConnection asks the proxies. */
	static List<Thread> connecting() {
		List<Thread> threads = new CopyOnWriteArrayList<Thread>();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				threads.add(Thread.currentThread());
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return threads;
	}

	static void assertNoneOnTheMainThread(List<Thread> connecting) {
		assertFalse(connecting.isEmpty());
		assertFalse(connecting.contains(Looper.getMainLooper().getThread()));
	}

	/** No active network, so a screen's page load asks no server: online tests undo it. */
	static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	static void online() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Presses one of the screen's tabs. */
	static <T extends Activity> T tab(T screen, int button) {
		screen.findViewById(button).performClick();
		Launch.idle();
		return screen;
	}

	static MH_BoyGirl home() {
		MH_BoyGirl home = Robolectric.buildActivity(MH_BoyGirl.class).setup().get();
		pageLoaded(home);
		return home;
	}

	/** The page follows a link: the WebView hands it to the screen, quotes sent as %22. */
	static void link(Activity screen, String url) {
		WebView web = screen.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.replace("\"", "%22"));
		Launch.idle();
	}

	static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/**
	 * The arguments of the next call that Java sends to the page and that starts as call does,
	 * e.g. "list(" or "list('2'". The page takes it: the WebView's last URL is blanked.
	 */
	static List<String> call(Activity screen, String call) throws Exception {
		waitFor(() -> Launch.page(screen).startsWith("javascript:" + call));
		List<String> args = new ArrayList<String>();
		Matcher m = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(Launch.page(screen));
		while (m.find()) {
			args.add(m.group(1));
		}
		((WebView) screen.findViewById(R.id.webview)).loadUrl("about:blank");
		return args;
	}

	/** Opens a category's list from Home, its page loaded. */
	static MH_BoyGirlList category(MH_BoyGirl home, int tid) throws Exception {
		link(home, "http://demo.abc.example/{\"per\":\"" + tid + "\"}");
		MH_BoyGirlList list = Launch.next(home);
		pageLoaded(list);
		return list;
	}

	/** Types word into the screen's search bar and presses its search button. */
	static void find(Activity screen, String word) {
		((EditText) screen.findViewById(R.id.edittext_search)).setText(word);
		screen.findViewById(R.id.imagebutton_search).performClick();
		Launch.idle();
	}

	/** Taps a recipe on the list, and loads the detail page that opens. */
	static MH_BoyGirlDetail detail(MH_BoyGirlList list, int id) throws Exception {
		link(list, "http://pages.qz.example/{\"id\":\"" + id + "\"}");
		MH_BoyGirlDetail detail = Launch.next(list);
		pageLoaded(detail);
		return detail;
	}

	/** The recipe as the table holds it, by column name. */
	static JSONObject recipe(int id) throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		JSONObject row = new JSONObject();
		try (Cursor c = db.query("list", null, "id=?", new String[] { "" + id }, null, null,
				null)) {
			c.moveToFirst();
			for (int i = 2; i < c.getColumnCount(); i++) {
				row.put(c.getColumnName(i), c.getString(i));
			}
		}
		db.close();
		return row;
	}

	static final String MATCHES = "title like ? or application like ? or file5 like ?";
	static final String[] HONEY = { "%蜂蜜%", "%蜂蜜%", "%蜂蜜%" };

	/** The ids of the list a list call sent. */
	static List<Integer> ids(String json) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		JSONArray list = new JSONObject(json).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			ids.add(list.getJSONObject(i).getInt("id"));
		}
		return ids;
	}

	/** The ids of the database's rows that match where. */
	static List<Integer> rows(String where, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		List<Integer> ids = new ArrayList<Integer>();
		try (Cursor c = db.query("list", new String[] { "id" }, where, args, null, null, "id")) {
			while (c.moveToNext()) {
				ids.add(c.getInt(0));
			}
		}
		db.close();
		return ids;
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Asserts that the next dialog says message, and returns it. */
	static AlertDialog dialog(int message) throws Exception {
		return dialog(text(message));
	}

	static AlertDialog dialog(String message) throws Exception {
		waitFor(() -> unseen() != null);
		AlertDialog dialog = unseen();
		seen.add(dialog);
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	static final List<Dialog> seen = new ArrayList<Dialog>();

	/** The first shown dialog with a message that dialog() did not take yet. */
	static AlertDialog unseen() {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && !(shown instanceof ProgressDialog)
					&& !seen.contains(shown)) {
				return (AlertDialog) shown;
			}
		}
		return null;
	}

	/** Presses a dialog's button, such as DialogInterface.BUTTON_POSITIVE. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		Launch.idle();
	}
}
