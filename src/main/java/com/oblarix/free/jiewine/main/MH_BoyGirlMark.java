/*
 * Shows saved favorites in a WebView page. initData reads every SaveDB row, joins each row's
 * stored content into {"list":[...]} in the static datas, and posts to a Handler so LoadMenu
 * passes it to the page's delfavorites() function. initData runs when the page finishes loading,
 * on each resume, and after either button of the delete prompt. Intercepted page links carry JSON:
 * action "getJokeById" opens MH_BoyGirlMarkList at the matching entry, and any other action asks
 * to delete that entry.
 */
package com.oblarix.free.jiewine.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.oblarix.free.jiewine.MainActivity;
import com.oblarix.free.jiewine.R;
import com.oblarix.free.jiewine.node.DetailNode;
import com.oblarix.free.jiewine.node.SaveDB;
import com.oblarix.free.jiewine.tool.CommonTool;
import com.oblarix.free.jiewine.tool.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MH_BoyGirlMark extends MainActivity{

	private WebView mWebView;
	private Handler mHandler;
	public static String datas;
	/**
	 * Reloaded from SaveDB by OpenListView, delMark and initData.
	 */
	public static List<DetailNode> ResultList = new ArrayList<DetailNode>();
	
	
	private boolean runs = true;
	
	/**
	 * Starts at -1 and is not reset before each lookup, so an unmatched id passes the index found
	 * last time.
	 */
	int index=-1;
	
	/**
	 * Created with this activity as context when the instance is constructed.
	 */
	SaveDB db = new SaveDB(MH_BoyGirlMark.this);
	
	@Override
	protected void onResume() {
		super.onResume();
		this.runs = true;
		// Rebuilds on every resume so changes made elsewhere appear.
		initData();
		Constant.thisActivity = this;
		if(radio_button1 != null){
			radio_button1.setChecked(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.thisActivity = this;
		setContentView(R.layout.main);
		
		((TextView)findViewById(R.id.titletext)).setText(getText(R.string.tab_collect));
		((Button)findViewById(R.id.ssButton)).setVisibility(Button.GONE);
		
		initView();
		
	}
	
	private void OpenListView(String recipeId)
	{
		db.open();
		ResultList = db.queryBookShelfData();
		db.close();
		for(int i=0;i<ResultList.size();i++){
			// Matching is by substring: id 7 matches the first entry whose content contains 7 in
			// double quotes anywhere.
			if(ResultList.get(i).getContent().contains("\""+recipeId+"\"")){
				index = i;
				break;
			}
		}
		Intent intent = new Intent(MH_BoyGirlMark.this,MH_BoyGirlMarkList.class);
		intent.putExtra("index", index);
		// Request code 5; nothing starts when there are no favorites.
		if(ResultList.size() != 0){
			startActivityForResult(intent, 5);
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		
        // Any RESULT_OK closes this screen; requestCode is not checked.
        switch(resultCode){  
	        case RESULT_OK:  
	        	
	        	Bundle b = data.getExtras(); 
	        	
	        	finish();
        }  
    }
	
	
	public void initView()
	{
		super.initView();
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		
		
		mWebView.setWebViewClient(new WebViewClient() { 
		
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// the page encodes its request as JSON after a fixed host prefix
				String newurl = url.substring("http://pages.qz.example/".length());
				try {
					JSONObject jsonObject = new JSONObject(newurl.replaceAll("%22", "\""));
					// Links without an action are ignored.
					if(!jsonObject.isNull("action")){
						if("getJokeById".equals(jsonObject.getString("action"))){
							OpenListView(jsonObject.getString("id"));
						}else {
							delMark(jsonObject.getString("id"));
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
                return true;  
            }  
        }); 
		// The client is set first, so links from this page are intercepted.
		mWebView.loadUrl("file:///android_asset/docroot/favorites_del.db"); 
        mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress == 100){
					initData();
					initGG();
				}
			}
        	
        });
        	
	}
	
	
	private void delMark(final String bookId){
		new AlertDialog.Builder(MH_BoyGirlMark.this)
		.setTitle(R.string.str_title)
		.setMessage(R.string.str_message)
		.setPositiveButton(R.string.btn_ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try{
						// queryBookShelfData(bookId) maps the id to the row value passed to
						// delete.
						SaveDB db = new SaveDB(MH_BoyGirlMark.this);
						db.open();
						ResultList = db.queryBookShelfData();
						int del = db.queryBookShelfData(bookId);
						db.delete(del);
						db.close();
						initData();
					}catch (NumberFormatException e) {
							e.printStackTrace();
					}
				}
			}
		)
		.setNegativeButton(R.string.btn_esc,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancelling also redraws the list.
					initData();
				}
			}
		).show();
	}

	private void LoadMenu()
	{
		// A value of exactly "]}" is sent as an empty string.
		if(datas.equals("]}")){
			datas = "";
		}
		String javascript = "javascript:delfavorites('1','"+CommonTool.jsString(datas)+"','1');";
		mWebView.loadUrl(javascript);
	}
	
	private void initData(){ 
		// LoadMenu is posted to the queue rather than called directly, so it runs after the
		// current callback returns.
		mHandler = new Handler(){  
			@Override  
			public void handleMessage(Message msg) {  
				super.handleMessage(msg);
				LoadMenu();
			}
		};
		db.open();
		ResultList = db.queryBookShelfData();
		db.close();
		if(ResultList.size() != 0){
			datas = "{\"list\":[";
			for(int i=0;i<ResultList.size();i++){
				if(datas.equals("{\"list\":[")){
					// Each getContent() value is inserted as a raw JSON element. For example, two
					// entries A and B give {"list":[A,B]}.
					datas = datas+ResultList.get(i).getContent(); 
				}else{
					datas = datas+","+ResultList.get(i).getContent();
				}
			}
			datas = datas+"]}";
		}else{
			datas = "{\"list\":[]}";
			// With no favorites the page gets an empty list and the WebView is made non-clickable.
			mWebView.setClickable(false);
		}
		mHandler.sendMessage(mHandler.obtainMessage());
	}

	@Override
	protected void onDestroy() {
		this.runs = false;
		super.onDestroy();
	}
}
