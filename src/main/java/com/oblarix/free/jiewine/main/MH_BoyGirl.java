/*
 * Shows a local HTML page in a WebView and turns its link taps and a search bar into SQLite
 * lookups whose results are placed in static lists before MH_BoyGirlList is started. A tapped link
 * is intercepted, the JSON after a fixed prefix gives a "per" id, QueryData fills nameList with
 * the matching rows and OpenListView starts the list with that id. A search typed into the bar
 * goes through sendSearch, onOkClick and searchAll, which fills Constant.FindList; the list is
 * then started with ss true and the search text, or a not-found dialog is shown. The click flag,
 * true between onPause and onResume, keeps link taps from querying while the activity is paused.
 */
package com.oblarix.free.jiewine.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.oblarix.free.jiewine.MainActivity;
import com.oblarix.free.jiewine.R;
import com.oblarix.free.jiewine.node.FindItemNode;
import com.oblarix.free.jiewine.tool.Constant;
import com.oblarix.free.jiewine.util.Progress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MH_BoyGirl extends MainActivity implements OnTouchListener {
	private WebView mWebView;
	private Button ssButton;
	private RelativeLayout searchBar;
	private EditText eText;

	/**
	 * Link taps run a query only while this is false; onResume clears it and onPause sets it.
	 */
	public boolean click = false;

	private SQLiteDatabase database;

	@Override
	protected void onResume() {
		click = false;
		Constant.thisActivity = this;

		// On each return the first radio button is checked again and the search bar is collapsed
		// with its button drawn unpressed, so the toggle in onTouch starts from the hidden state.
		if (radio_button0 != null)
			radio_button0.setChecked(true);
		if (ssButton != null && searchBar != null) {
			searchBar.setVisibility(View.GONE);
			ssButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_n));

		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		click = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.thisActivity = this;
		// Failures are only logged, so the layout is still set up; message 0 here is paired with
		// message 1 sent once the page reports 100 percent progress.
		try {
			Progress.getInstance(MH_BoyGirl.this).handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.main);

		ssButton = (Button) findViewById(R.id.ssButton);
		ssButton.setOnTouchListener(this);
		ssButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_n));
		searchBar = (RelativeLayout) findViewById(R.id.rrrr);
		eText = (EditText) findViewById(R.id.edittext_search);
		// Every editor action runs the search whatever its id, and returning false leaves the
		// default handling in place.
		eText.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				sendSearch();
				return false;
			}

		});
		ImageButton sendButton = (ImageButton) findViewById(R.id.imagebutton_search);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendSearch();
			}
		});
		initView();
	}

	/**
	 * Blank or whitespace-only input becomes "", which onOkClick answers with the not-found
	 * message; other input is passed untrimmed, so " rose " is searched with its spaces.
	 */
	private void sendSearch() {
		String mName = "";
		if (!eText.getText().toString().trim().equals("")) {
			mName = eText.getText().toString();
		}
		onOkClick(mName);
	}

	/**
	 * id must be decimal integer text for parseInt; ss false tells the list it was opened from a
	 * link rather than a search, with an empty name.
	 */
	private void OpenListView(String id) {
		Intent intent = new Intent(MH_BoyGirl.this, MH_BoyGirlList.class);
		intent.putExtra("id", Integer.parseInt(id));
		intent.putExtra("ss", false);
		intent.putExtra("name", "");
		startActivity(intent);

	}

	public void initView() {
		super.initView();
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.loadUrl("file:///android_asset/docroot/index.db");

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// the link carries a URL-encoded JSON object after the host prefix
				String newurl = url.substring("http://demo.abc.example/".length());
				// Only %22 is decoded, so a link ending in {%22per%22:%223%22} becomes {"per":"3"}
				// and gives id "3"; other percent escapes stay as they are.
				try {
					JSONObject jsonObj = new JSONObject(newurl.replaceAll("%22",
							"\""));
					String id = jsonObj.getString("per");
					if (!click) {
						QueryData(id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Returning true keeps the WebView on this page for every link, including ones
				// whose JSON fails to parse.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress == 100) {
					try {
						Progress.instance.handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					initGG();
				}
			}
		});
	}

	/**
	 * Static, so the rows outlive this instance; each QueryData call clears it first.
	 */
	public static List<FindItemNode> nameList = new ArrayList<FindItemNode>();

	/**
	 * Opens the database for each call and closes it in finally, selecting columns Fields 0 and 2
	 * to 7 of rows whose Fields[1] equals id. If the query throws, the list stays empty but the
	 * list activity is still opened.
	 */
	public void QueryData(String id) {
		nameList.clear();

		database = SQLiteDatabase.openOrCreateDatabase(
				Constant.databaseFilename, null);
		Cursor mCursor = null;
		try {
			mCursor = database.query(Constant.Table[0], new String[] {
					Constant.Fields[0], Constant.Fields[2],
					Constant.Fields[3], Constant.Fields[4], Constant.Fields[5],
					Constant.Fields[6], Constant.Fields[7],
			}, Constant.Fields[1] + "=?", new String[] { id }, null, null, null);
			// The loop runs getCount times instead of testing moveToNext; with zero rows the body
			// never runs.
			int numRows = mCursor.getCount();
			mCursor.moveToFirst();
			for (int i = 0; i < numRows; ++i) {

				FindItemNode dName = new FindItemNode(mCursor.getInt(0),
						mCursor.getString(1), mCursor.getString(2),
						mCursor.getString(3), mCursor.getString(4),
						mCursor.getString(5), mCursor.getString(6)

				);

				nameList.add(dName);
				mCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the cursor stays null when the query throws
			if (mCursor != null)
				mCursor.close();
			database.close();// 关闭数据库
		}
		Log.d("-------------11111111111", "list.size(): " + nameList.size());
		OpenListView(id);

	}

	/**
	 * ACTION_DOWN toggles the search bar and the button drawable; ACTION_UP hides the keyboard
	 * only when the bar has just been hidden. Returning false leaves the touch unconsumed, so the
	 * button's own handling still runs.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		final int viewId = v.getId();
		switch (viewId) {
		case R.id.ssButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (searchBar.getVisibility() == View.GONE) {
					ssButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.button_p));
					searchBar.setVisibility(View.VISIBLE);
					eText.setText("");
				} else {
					eText.setFocusable(true);
					ssButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.button_n));
					searchBar.setVisibility(View.GONE);
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (searchBar.getVisibility() == View.GONE) {
					closeKeyboard();
				}
			}
			break;

		}
		return false;
	}

	/**
	 * The term is wrapped in % for a substring match on title, application or file5, so "ab"
	 * becomes "%ab%"; % or _ typed by the user still act as LIKE wildcards. With a null projection
	 * all columns are read by position 0 to 7, the second as an int, unlike QueryData.
	 */
	public void searchAll(String like) {
		Constant.FindList.clear();

		database = SQLiteDatabase.openOrCreateDatabase(
				Constant.databaseFilename, null);
		Cursor mCursor = null;
		try {
			String pattern = "%" + like + "%";
			mCursor = database.query(Constant.Table[0], null,
					"title like ? or application like ? or file5 like ?",
					new String[] { pattern, pattern, pattern }, null, null, null);
			int numRows = mCursor.getCount();
			mCursor.moveToFirst();
			for (int i = 0; i < numRows; ++i) {

				FindItemNode dName = new FindItemNode(mCursor.getInt(0),
						mCursor.getInt(1), mCursor.getString(2),
						mCursor.getString(3), mCursor.getString(4),
						mCursor.getString(5), mCursor.getString(6),
						mCursor.getString(7)

				);

				Constant.FindList.add(dName);
				mCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the cursor stays null when the query throws
			if (mCursor != null)
				mCursor.close();
			database.close();// 关闭数据库
		}
		Log.d("-------------11111111111", "list.size(): "
				+ Constant.FindList.size());
	}

	public void onOkClick(String name) {
		if (!name.equals("")) {
			searchAll(name);
			// An empty result shows the same not-found message as empty input.
			if (Constant.FindList.size() < 1) {
				showMessage(getResources().getText(R.string.find_not).toString());
			} else {
				Intent intent = new Intent(MH_BoyGirl.this,
						MH_BoyGirlList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// id 0 with ss true and the search text tells the list the results come from
				// Constant.FindList's search.
				intent.putExtra("id", 0);
				intent.putExtra("ss", true);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		} else {
			showMessage(getResources().getText(R.string.find_not).toString());
		}
	}

	/**
	 * Shows a modal dialog whose OK button only dismisses it.
	 */
	private void showMessage(String message) {
		new AlertDialog.Builder(MH_BoyGirl.this)
				.setMessage(message)
				.setPositiveButton(
						getResources().getText(R.string.btn_ok).toString(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and always asks before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static and given any Activity, so other screens can reuse it; OK ends the whole process by
	 * its own pid rather than finishing the activity, and Cancel only dismisses.
	 */
	public static void backDialog(final Activity cx) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(cx).setTitle(
				R.string.str_title).setMessage(R.string.quit_ok);
		builder1.setPositiveButton(R.string.btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Process.killProcess(Process.myPid());
					}
				});
		builder1.setNegativeButton(R.string.btn_esc,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder1.create().show();
	}

	/**
	 * Uses the search field's window token, so the keyboard is hidden for the window that holds
	 * the bar.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(eText.getWindowToken(), 0);
	}

}
