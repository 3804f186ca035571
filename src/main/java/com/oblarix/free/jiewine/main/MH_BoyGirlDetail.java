/*
 * Shows one record at a time, from either the main list or the search results, in a WebView page,
 * with previous/next buttons and a popup to save or email the record. onCreate takes the record id
 * and the findlist flag from the intent and finds the record's position i in the chosen list. When
 * the bundled page has loaded, showData builds a JSON object for position i on a worker thread and
 * posts it to mHandler. On the main thread that JSON is stored in datas and passed by LoadMenu to
 * the page's detail() script; save and mail then read datas, so they act on the record last shown.
 */
package com.oblarix.free.jiewine.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.oblarix.free.jiewine.MainActivity;
import com.oblarix.free.jiewine.R;
import com.oblarix.free.jiewine.node.SaveDB;
import com.oblarix.free.jiewine.tool.CommonTool;
import com.oblarix.free.jiewine.tool.Constant;
import com.oblarix.free.jiewine.util.Progress;

import org.json.JSONException;
import org.json.JSONObject;

public class MH_BoyGirlDetail extends MainActivity implements View.OnTouchListener, View.OnClickListener{
	private Button ssButton;
	private PopupWindow mPopupWindow;
	
	/**
	 * Chooses the list that every lookup uses: false means MH_BoyGirl.nameList, true means
	 * Constant.FindList.
	 */
	private boolean isfind = false;
	WebView mWebView;
	private String datas;
	private Handler mHandler;
	
	private int id;
	private Button up,down; 
	private Button save_btn,mail_btn,exit_btn;
	/**
	 * Position of the shown record in the chosen list; the up and down buttons move it by one.
	 */
	private int i = 0;
	
    protected void onResume() { 
        super.onResume(); 
        Constant.thisActivity = this;
    	// radio_button0 comes from the parent class and can be null, hence the check.
    	if(radio_button0 != null){
    		radio_button0.setChecked(true);
    	}
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Constant.thisActivity = this;
        setContentView(R.layout.main);
        
        ssButton = (Button)findViewById(R.id.ssButton);
        ssButton.setOnTouchListener(this);
        ssButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sc));
        ssButton.setText(getText(R.string.popmenu));
        
        final Intent intent = getIntent();
        final Bundle b = intent.getExtras();
        // getExtras() is used without a null check, so the starting intent must carry the id and
        // findlist extras.
        id = b.getInt("id");
        isfind = b.getBoolean("findlist");
		
        ((ViewFlipper)findViewById(R.id.flipper)).setDisplayedChild(1);
        
        //切换标题
        Button back = (Button)findViewById(R.id.titleback);
    	back.setVisibility(View.VISIBLE);
    	back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        //初始化Popupwindow 收藏按钮
        final View view = LayoutInflater.from(this).inflate(R.layout.popup, null);
        save_btn = (Button)view.findViewById(R.id.save_btn);
        mail_btn = (Button)view.findViewById(R.id.mail_btn);
        exit_btn = (Button)view.findViewById(R.id.exit_btn);
        
        save_btn.setOnClickListener(this);
        mail_btn.setOnClickListener(this);
        exit_btn.setOnClickListener(this);
        mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        
        up = (Button)findViewById(R.id.up);
        down = (Button)findViewById(R.id.down);
        
        up.setOnClickListener(this);
        down.setOnClickListener(this);
        
		  // Linear search for the position whose id matches; if none matches, the loop ends with i
		  // equal to the list size.
		  if(!isfind){
            	//查找数据位置
              for( i = 0; i < MH_BoyGirl.nameList.size(); i++) {
      			if(MH_BoyGirl.nameList.get(i).getId() ==  id) { break; }
      		 }
            }else{
            	//查找数据位置
                  for( i = 0; i < Constant.FindList.size(); i++) {
          			if(Constant.FindList.get(i).getId() ==  id) { break; }
                  }
            }
		
        initView();
    }
	
	//提示信息
    public void mMakeTextToast(String message, boolean isLong) {
    	// Shows the message in a dialog whose OK button only closes it.
    	new AlertDialog.Builder(this)
		.setMessage(message)
		.setPositiveButton(
				getResources().getText(R.string.btn_ok).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						
					}
				}).show();	
    }
    
	//数据功能
	//收藏
	public void save() {
		try {
			final SaveDB DB = new SaveDB(this);
			DB.open();
			
			// queryBeData decides whether this same JSON is already stored; only in that case is
			// the insert skipped and the not-saved message shown.
			if(DB.queryBeData(datas)) {
				mMakeTextToast(getResources().getText(R.string.str_not_save).toString(), false);
			} else {
				DB.insertData(datas);
				mMakeTextToast(getResources().getText(R.string.str_save).toString(), false);
			}
			
			DB.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	 //发送邮件
	private void ToEmail() {
		try {
			final Intent intent_Email = new Intent(Intent.ACTION_SEND);
			intent_Email.putExtra(Intent.EXTRA_TEXT,getSendText());
			// The subject is the record's title with its HTML markup removed by Html.fromHtml.
			intent_Email.putExtra(Intent.EXTRA_SUBJECT,String.valueOf(Html.fromHtml(new JSONObject(datas).getString("title"))));
			intent_Email.setType("text/plain");  
			startActivity(Intent.createChooser(intent_Email, getResources().getText(R.string.Client).toString()));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	 
	    /**
	     * Builds the mail body: the title, then five sections, each a resource label, a blank line
	     * and the field's text with HTML removed, all joined by blank lines. Because LoadMenu has
	     * already turned escaped line breaks into <br>, Html.fromHtml renders them as real line
	     * breaks in the plain text. If any field is missing, JSONObject throws and an empty body
	     * is returned.
	     */
	    private String getSendText(){
			try {		
				//标题
				final String title = Html.fromHtml(new JSONObject(datas).getString("title")) + "";
				//原料
				final String formula = getResources().getText(R.string.mail_formula) + "\n\n" + Html.fromHtml(new JSONObject(datas).getString("formula")) + "";
				//技法
				final String usage = getResources().getText(R.string.mail_usage) + "\n\n" + Html.fromHtml(new JSONObject(datas).getString("usage")) + "";
				//应用
				final String application = getResources().getText(R.string.mail_application) + "\n\n" + Html.fromHtml(new JSONObject(datas).getString("application")) + "";
				//搭配
				final String file4 = getResources().getText(R.string.mail_file4) + "\n\n" + Html.fromHtml(new JSONObject(datas).getString("file4")) + "";
				//注意事项
				final String file5 = getResources().getText(R.string.mail_file5) + "\n\n" + Html.fromHtml(new JSONObject(datas).getString("file5")) + "";
				
				return title + "\n\n" + formula + "\n\n" + usage + "\n\n" + application + "\n\n" + file4 + "\n\n" + file5;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
	    }
	
	
    public void initView() {
        super.initView();

        mWebView = (WebView)findViewById(R.id.webview);
        // The completion of this load triggers showData for the starting position.
        mWebView.loadUrl("file:///android_asset/docroot/detail.db");
        
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
        //webview 设置
        final WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		
        mWebView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress) {
				// The first record is requested only once the page, and with it the detail()
				// function, has fully loaded.
				if (progress == 100) {
					showData(i);
					initGG();
				}
			}
        });
	}
	
    /**
     * Runs on the main thread from mHandler. The replace acts on datas as JSON text, where a
     * stored line break appears as a backslash followed by a letter; e.g. a value written a\r\nb
     * becomes a<br>b and is still valid JSON for the later parsing done by save and mail.
     */
    private void LoadMenu() {      	
    	// the values' line breaks, as their JSON escapes
    	datas = datas.replace("\\r\\n", "<br>").replace("\\n\\r", "<br>").trim();

    	
		// datas goes through CommonTool.jsString before being placed inside the single-quoted
		// argument of the page's detail() function.
		final String javascript = "javascript:" + "detail('" + CommonTool.jsString(datas) + "');";
		mWebView.loadUrl(javascript);

	    try {
	    	// Message 1 goes to the Progress handler after the page has received the record,
	    	// pairing with message 0, which showData sends before building it.
	    	Progress.instance.handler.sendEmptyMessage(1); 
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	    
	    // adView is inherited from the parent class; an ad request is made each time a record is
	    // shown.
	    adView.loadAd(new AdRequest());
    }
    
	private void showData(final int index) {
		    try {
		    	Progress.getInstance(this).handler.sendEmptyMessage(0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		
			// A new Handler is made on each call; since showData runs on the main thread, the
			// worker's message is handled there.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// only the main thread sets datas, which save and mail read
					datas = (String) msg.obj;
					LoadMenu();
				}
			};
	
			new Thread() {
				public void run() {
					try {
						String json;
						
						// JSONObject.quote escapes each text field, so quotes and line breaks in
						// the record keep the JSON valid; the id is placed between plain quotes.
						if(!isfind){
							json = "{\"id\":\"" + MH_BoyGirl.nameList.get(index).getId() + "\",\"title\":" + JSONObject.quote(MH_BoyGirl.nameList.get(index).getTitle()) + ",\"formula\":" + JSONObject.quote(MH_BoyGirl.nameList.get(index).getFormula())
							+ ",\"usage\":" + JSONObject.quote(MH_BoyGirl.nameList.get(index).getUsage()) + ",\"application\":" + JSONObject.quote(MH_BoyGirl.nameList.get(index).getApplication()) + ",\"file4\":" 
							+ JSONObject.quote(MH_BoyGirl.nameList.get(index).getFile4()) + ",\"file5\":" + JSONObject.quote(MH_BoyGirl.nameList.get(index).getFile5()) + "}";
						}else{
							json = "{\"id\":\"" + Constant.FindList.get(index).getId() + "\",\"title\":" + JSONObject.quote(Constant.FindList.get(index).getTitle()) + ",\"formula\":" + JSONObject.quote(Constant.FindList.get(index).getFormula())
							+ ",\"usage\":" + JSONObject.quote(Constant.FindList.get(index).getUsage()) + ",\"application\":" + JSONObject.quote(Constant.FindList.get(index).getApplication()) + ",\"file4\":"
							 + JSONObject.quote(Constant.FindList.get(index).getFile4()) + ",\"file5\":" + JSONObject.quote(Constant.FindList.get(index).getFile5()) + "}";
						}
						
						Thread.sleep(500);
						mHandler.sendMessage(mHandler.obtainMessage(0, json));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
	}

    public boolean onTouch(View v, MotionEvent event) {
		final int viewId = v.getId();
		
		switch(viewId){
		case R.id.ssButton:
			// The popup opens when the finger is released, at the bottom right of the lla view,
			// and is made focusable so that it receives the button clicks.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				//收藏
		        mPopupWindow.setFocusable(true);
		        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);   
		        mPopupWindow.showAtLocation((View) findViewById(R.id.lla), Gravity.BOTTOM|Gravity.RIGHT, 0, 0); 
		    }        
		    // Returning false leaves the event unconsumed, so the button's own touch handling
		    // still runs.
		    return false;
		}
		return false;
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.up:
			// For example, at position 0 the first-record message appears and nothing loads; from
			// position 3 the record at 2 is requested and i becomes 2.
			if(i == 0){ 
				mMakeTextToast(getResources().getText(R.string.first).toString(), false);  }
			else{
				// The index is passed to showData by value, so updating i after the call does not
				// change which record the worker builds.
				showData(i-1);
				i = i-1;
			}
			break;
		case R.id.down:
            if(!isfind){
    			// With a list of 5 records, an i of 4 or more shows the last-record message;
    			// otherwise the next record is loaded.
    			if(i >= (MH_BoyGirl.nameList.size()-1)){ 
    				mMakeTextToast(getResources().getText(R.string.last).toString(), false);  }
    			else{
    				showData(i+1);
    				i = i+1;
    			}
            }else{
    			if(i >= (Constant.FindList.size()-1)){ 
    				mMakeTextToast(getResources().getText(R.string.last).toString(), false);  }
    			else{
    				showData(i+1);
    				i = i+1;
    			}
            }
			break;
	    case R.id.save_btn:
			save(); 
			// The popup is dismissed after the save whatever its outcome.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.mail_btn:
			ToEmail(); 
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
	    case R.id.exit_btn:
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;		
		}
	}
	
}
