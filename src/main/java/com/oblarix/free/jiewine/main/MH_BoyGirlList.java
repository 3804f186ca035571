/*
 * Shows a paged list of items in a WebView page loaded from the app's assets, built from
 * MH_BoyGirl.nameList in category mode or Constant.FindList in search mode (the "ss" extra).
 * LoadListData builds a JSON string in the static datas on a worker thread while holding the
 * activity's lock, waits 500 ms, then posts to a Handler created on the caller's thread so
 * LoadMenu hands the string to the page's list() JavaScript function. Links from the page are
 * intercepted: "getnextlist" raises showMore and rebuilds, and a JSON object with an id opens
 * MH_BoyGirlDetail. Searches query SQLite, refill one of the two lists, reset the counters i,
 * number and showMore, and rebuild.
 */
package com.oblarix.free.jiewine.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.ViewFlipper;

import com.oblarix.free.jiewine.MainActivity;
import com.oblarix.free.jiewine.R;
import com.oblarix.free.jiewine.node.FindItemNode;
import com.oblarix.free.jiewine.tool.CommonTool;
import com.oblarix.free.jiewine.tool.Constant;
import com.oblarix.free.jiewine.util.Progress;

import org.json.JSONException;
import org.json.JSONObject;

public class MH_BoyGirlList extends MainActivity implements View.OnTouchListener {

	private EditText eText;
	private WebView mWebView;
	private Button ssButton;
	private RelativeLayout searchBar;
	/**
	 * Static JSON text shared by the worker thread that writes it and LoadMenu that reads it; both
	 * touch it only while holding this activity's lock.
	 */
	public static String datas="";
	private Handler mHandler; 
	/**
	 * Page number in search mode; a build may emit items until number reaches showMore*showNUM.
	 */
	private int showMore = 1;
	/**
	 * i is the next source index and number the count emitted; both persist across builds so each
	 * build resumes where the last stopped, and only the two search methods reset them.
	 */
	private int i=0,number=0;
	private boolean click = true;
	private SQLiteDatabase database;
	private final int showNUM = 20;
	private boolean showfind = false;
	private String name;
	private String like = "";
	
	/**
	 * Category id from the intent; it indexes Constant.Rstr for the title and filters
	 * searchCategory by tid.
	 */
	private int id=0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.thisActivity = this;
		setContentView(R.layout.main);
	
		Intent intent = getIntent();
		// getExtras() returns null when the intent has no extras, so the launcher must supply id,
		// ss and name.
		Bundle b = intent.getExtras();
		id = b.getInt("id");
		showfind = b.getBoolean("ss");
		name = b.getString("name");
		
		eText = (EditText) findViewById(R.id.edittext_search);
		
		ssButton = (Button) findViewById(R.id.ssButton);
		
		searchBar = (RelativeLayout) findViewById(R.id.rrrr);
		
		if(showfind){
			ssButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_p));
			searchBar.setVisibility(RelativeLayout.VISIBLE);
			eText.setText(name);
		}
		
		eText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId,  
                    KeyEvent event) {  
                sendSearch();
                // Returning false leaves the event unconsumed, so the editor's default action
                // still runs.
                return false;  
            }  
        });
		
		((ImageButton) findViewById(R.id.imagebutton_search))
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendSearch();
			}
		});
		
		ssButton.setOnTouchListener(this);
		
		if(!showfind){
			ssButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_n));
		}else{
			ssButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_p));
		}
		
		Button back = (Button)findViewById(R.id.titleback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		((ViewFlipper)findViewById(R.id.flipper)).setDisplayedChild(0);
		
		TextView title = (TextView)findViewById(R.id.titletext);
		// id must be a valid index into Constant.Rstr.
		title.setText(getResources().getText(Constant.Rstr[id]).toString());
		
		initView();
		
		
	}


	private void sendSearch(){
		String name = "";
		// Whitespace-only input leaves name empty, which makes onOkClick show the not-found
		// dialog; otherwise the untrimmed text is searched.
		if(!eText.getText().toString().trim().equals("")){
			name = eText.getText().toString();
		}
		closeKeyboard();
		onOkClick(name);
	}
	
	
	private void OpenDetailView(String recipeId)
	{
		Intent intent = new Intent(this,MH_BoyGirlDetail.class);
		// recipeId must be numeric or parseInt throws NumberFormatException.
		intent.putExtra("id", Integer.parseInt(recipeId));
		intent.putExtra("findlist", showfind);
	    startActivity(intent);
	}

	
	public void initView()
	{
		super.initView();
		
		mWebView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled because the list is drawn by calling the page's list() function
		// through javascript: URLs.
		mWebView.loadUrl("file:///android_asset/docroot/list.db"); 
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY);
		
		mWebView.setWebViewClient(new WebViewClient() { 
		
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				
				// the page encodes its request as JSON after a fixed host prefix
				String newurl = url.substring("http://pages.qz.example/".length());
				// Anything other than "getnextlist" is treated as a JSON object carrying an id.
				if(newurl.contains("getnextlist")){
					if(click){
						// Further taps are ignored until LoadMenu or onResume sets click back.
						click = false;
						showMore = showMore + 1;
						LoadListData();
					}
				}else{
					try {
						// Only %22 is unescaped into double quotes; other percent escapes reach
						// the JSON parser unchanged.
						JSONObject jsonObject = new JSONObject(newurl.replaceAll("%22", "\""));
						if(!jsonObject.isNull("id")){
							if(click){
								click = false;
								OpenDetailView(jsonObject.getString("id"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
                // Returning true keeps the WebView on the list page instead of following the link.
                return true;  
            }  
        }); 
    	
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The first build starts only once the page has loaded, so list() exists when
				// LoadMenu calls it.
				if(newProgress == 100){
					LoadListData();
					initGG();
				}
			}
			
		});
	}
	
	
	
	 
	 
	private synchronized void LoadMenu()
	{
		String javascript;
		// datas passes through CommonTool.jsString before being placed inside single quotes in the
		// script.
		String list = CommonTool.jsString(datas);
		if(!showfind){
			// Category mode always reports page 1 of 1.
			javascript = "javascript:list('1','"+list+"','1');";
		}else{
			// The last argument is the page count, rounded up. For example, 45 results give 3
			// pages and 40 give 2.
			javascript = "javascript:list('"+showMore+"','"+list+"','"+((Constant.FindList.size()+showNUM-1)/showNUM)+"');";
		}
		mWebView.loadUrl(javascript);
		try {
			// Message 1 pairs with message 0 sent in LoadListData; the catch keeps a missing
			// Progress instance from stopping the redraw.
			Progress.instance.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.click = true;
	}
	
	private void LoadListData()
	{ 
		try {
			// Progress receives message 0 before the build starts.
			Progress.getInstance(MH_BoyGirlList.this).handler.sendEmptyMessage(0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A new Handler each call, bound to the calling thread's looper, which here is the UI
		// thread.
		mHandler = new Handler(){  
			@Override  
			public void handleMessage(Message msg) {  
				super.handleMessage(msg);
				LoadMenu();
			}
		};
		new Thread(){  
			public void run() {
				try {
					// one build at a time, and none while the UI resets or reads the list
					synchronized (MH_BoyGirlList.this) {
						// Each build restarts datas, so the page receives only the items emitted
						// by this build.
						MH_BoyGirlList.datas = "{\"list\":[";
						if(!showfind){
							// Category mode has no page limit: it emits every item from i to the
							// end of nameList.
							while(i < MH_BoyGirl.nameList.size()){
								if(MH_BoyGirlList.datas.equals("{\"list\":[")){
									// Titles go through JSONObject.quote so quotes in them are
									// escaped; ids are placed raw inside quotes, and each object's
									// closing brace is appended after the if/else.
									MH_BoyGirlList.datas = datas+"{\"id\":\""+MH_BoyGirl.nameList.get(i).getId()+"\",\"title\":"+JSONObject.quote(MH_BoyGirl.nameList.get(i).getTitle());
								}else{
									MH_BoyGirlList.datas = datas+",{\"id\":\""+MH_BoyGirl.nameList.get(i).getId()+"\",\"title\":"+JSONObject.quote(MH_BoyGirl.nameList.get(i).getTitle());
								}
								MH_BoyGirlList.datas = datas+"}";
								number = number + 1;
								i = i + 1;
							}
						}else{
							// Example with 45 results: showMore 1 emits items 0 to 19 (number 20),
							// showMore 2 emits 20 to 39, showMore 3 emits 40 to 44.
							while((i < Constant.FindList.size()) 
									&& (number < (showMore*showNUM)) && (number < Constant.FindList.size()))
							{
								if(MH_BoyGirlList.datas.equals("{\"list\":[")){
									MH_BoyGirlList.datas = datas+"{\"id\":\""+Constant.FindList.get(i).getId()+"\",\"title\":"+JSONObject.quote(Constant.FindList.get(i).getTitle());
								}else{
									MH_BoyGirlList.datas = datas+",{\"id\":\""+Constant.FindList.get(i).getId()+"\",\"title\":"+JSONObject.quote(Constant.FindList.get(i).getTitle());
								}
								MH_BoyGirlList.datas = datas+"}";
								number = number + 1;
								i = i + 1;
							}
						}
					
						// With nothing emitted the result is {"list":[]}.
						MH_BoyGirlList.datas = datas+"]}";
					}
				    // The pause runs after the lock is released, so other synchronized methods can
				    // run meanwhile.
				    Thread.sleep(500);
				    // If the build throws, no message is posted, so LoadMenu does not run and
				    // click stays false until onResume.
				    mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					e.printStackTrace();
				} 
			};
		}.start();
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		switch(viewId){
		case R.id.ssButton:
			// Only ACTION_DOWN acts; returning false lets the button process the rest of the touch
			// normally.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// Category mode toggles the search bar and the button's pressed background.
				if(!showfind){
					if(searchBar.getVisibility() == RelativeLayout.GONE){
						ssButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_p));
						searchBar.setVisibility(RelativeLayout.VISIBLE);
					}else{
						ssButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_n));
						searchBar.setVisibility(RelativeLayout.GONE);
						closeKeyboard();
					}
				}else{
					finish();
					searchBar.setVisibility(RelativeLayout.GONE);
				}
			}
			break;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		// Re-enables taps when returning, for example from the detail screen opened with click set
		// to false.
		this.click = true;
		Constant.thisActivity = this;
		// radio_button0 comes from MainActivity and may be null.
		if(radio_button0 != null){
			radio_button0.setChecked(true);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Blocks taps while another activity is in front.
		this.click = false;
		super.onPause();
	}
	
	
	
	public synchronized void searchAll(String like) {
		 database = SQLiteDatabase.openOrCreateDatabase(Constant.databaseFilename,null);
		 Cursor mCursor = null;
		 try {
			 String pattern = "%"+like+"%";
			 // The text is bound as a parameter, not pasted into the SQL; % and _ typed by the
			 // user still act as LIKE wildcards.
			 mCursor = database.query(Constant.Table[0], null, "title like ? or application like ? or file5 like ?", new String[]{pattern, pattern, pattern}, null, null, null);
		     int numRows = mCursor.getCount();
		     // With no rows the previous FindList and paging state are kept.
		     if(numRows != 0){
		    
		    	 Constant.FindList.clear();
		    	 i=0;
		    	 showMore = 1;
		    	 number = 0;
		    	 mCursor.moveToFirst();
			     for(int i=0; i<numRows; ++i){
			    	 // Columns are read by position: 0 and 1 as ints, 2 to 7 as strings, so the
			    	 // table needs at least eight columns.
			    	 FindItemNode dName = new FindItemNode(mCursor.getInt(0),mCursor.getInt(1),mCursor.getString(2),mCursor.getString(3),mCursor.getString(4),mCursor.getString(5),mCursor.getString(6),mCursor.getString(7));
			    	 Constant.FindList .add(dName);
			    	 mCursor.moveToNext();
			     }
			     // This runs while holding the lock, so the worker's synchronized build waits
			     // until this method returns.
			     LoadListData();
		     }else{
		    	 showNotFound();
		    }
		 } catch (Exception e) {
			 e.printStackTrace();
		 } finally{
			 // the cursor stays null when the query throws
			 if(mCursor != null)
				 mCursor.close();
			 // The database is closed in finally on both the success and the failure path.
			 database.close();
		 }
	}
	
	public void onOkClick(String name)
	{
		if (!name.equals("")){
			// Category mode searches within the current category; search mode searches the whole
			// table.
			if(!showfind){
				searchCategory(name);	
			}else{
				searchAll(name);
			}
		}else{
			showNotFound();
		}
	}
	
	private void showNotFound(){
		new AlertDialog.Builder(MH_BoyGirlList.this)
		.setMessage(getResources().getText(R.string.find_not).toString())
		.setPositiveButton(getResources().getText(R.string.btn_ok).toString(),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
	}
	
	public synchronized void searchCategory(String like) {
    	 database = SQLiteDatabase.openOrCreateDatabase(Constant.databaseFilename,null);
    	 // id is concatenated as an integer; only the LIKE pattern is bound.
    	 String sql = "tid="+id+" and (title like ? or application like ? or file5 like ?)";
    	 String pattern = "%"+like+"%";
    	 Cursor mCursor = null;
    	 try {
    		 mCursor = database.query(Constant.Table[0], null, sql, new String[]{pattern, pattern, pattern}, null, null, null);
		     int numRows = mCursor.getCount();
		     if(numRows != 0){
		    	 // Refills the static MH_BoyGirl.nameList, which the category-mode build reads.
		    	 MH_BoyGirl.nameList.clear();
		    	 i=0;
		    	 showMore = 1;
		    	 number = 0;
		    	 mCursor.moveToFirst();
			     for(int i=0; i<numRows; ++i){
			    	 FindItemNode dName = new FindItemNode(mCursor.getInt(0),mCursor.getInt(1),mCursor.getString(2),mCursor.getString(3),mCursor.getString(4),mCursor.getString(5),mCursor.getString(6),mCursor.getString(7));
			    	 MH_BoyGirl.nameList .add(dName);
			    	 mCursor.moveToNext();
			     }
			     LoadListData();
		     }else{
		    	 showNotFound();
		    }
		 } catch (Exception e) {
			 e.printStackTrace();
		 } finally{
			 // the cursor stays null when the query throws
			 if(mCursor != null)
				 mCursor.close();
			 database.close();
		 }
	}
	
	private void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard opened for eText.
		imm.hideSoftInputFromWindow(eText.getWindowToken(), 0);
	}
}
