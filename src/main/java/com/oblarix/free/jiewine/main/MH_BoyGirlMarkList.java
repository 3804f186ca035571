/*
 * Shows saved entries one at a time in a WebView and lets the user step through, delete or mail
 * them. The starting position comes from the launching intent. Once the asset page finishes
 * loading, showMark reloads all rows from SaveDB newest first, stores the chosen row's JSON text
 * in datas, and posts to a handler that runs LoadMenu. LoadMenu hands that text to the page's
 * detail function. The up and down buttons move index within the loaded list, and the ssButton
 * popup offers delete, mail and dismiss, both of which act on whatever datas showMark last loaded.
 */
package com.oblarix.free.jiewine.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.oblarix.free.jiewine.MainActivity;
import com.oblarix.free.jiewine.R;
import com.oblarix.free.jiewine.node.DetailNode;
import com.oblarix.free.jiewine.node.SaveDB;
import com.oblarix.free.jiewine.tool.CommonTool;
import com.oblarix.free.jiewine.tool.Constant;
import com.oblarix.free.jiewine.util.Progress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MH_BoyGirlMarkList extends MainActivity implements View.OnTouchListener,View.OnClickListener {
	private Button ssButton,up,down;
	private WebView mWebView;
	private PopupWindow mPopupWindow;
	private Button save_btn,mail_btn,exit_btn;
	/**
	 * Static, so it holds the content of the most recently shown row across every instance of this
	 * screen; delMark and ToEmail both read it.
	 */
	private static String datas="";	
	/**
	 * Replaced by a fresh query on each showMark and delMark; up and down check their bounds
	 * against its size.
	 */
	public List<DetailNode> ResultList=new ArrayList<DetailNode>();
	/**
	 * Built with this activity as context when the instance is created; each use brackets its
	 * queries with open and close.
	 */
	SaveDB db =new SaveDB(this);
	/**
	 * Position in ResultList of the row on screen; it is -1 until onCreate reads the "index"
	 * extra, and stays in step with the rows because showMark reloads the list each time.
	 */
	private int index=-1;
	private JSONObject jsonObject_list;
	/**
	 * Recreated on every showMark call.
	 */
	private Handler mHandler;

@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    Constant.thisActivity=this;
        setContentView(R.layout.main);
        ViewFlipper flipper=(ViewFlipper) findViewById(R.id.flipper);
		flipper.setDisplayedChild(1);
		Button back=(Button) findViewById(R.id.titleback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				MH_BoyGirlMarkList.this.finish();				
			}
		});				
		ssButton=(Button) findViewById(R.id.ssButton);
		ssButton.setOnTouchListener(this);
		ssButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sc));
		ssButton.setText(getText(R.string.popmenu));
		setTitle(getResources().getString(R.string.tab_collect));
		Intent intent= getIntent();
		// getExtras() must be non-null; a missing "index" key reads as 0, which is the newest row.
		index=intent.getExtras().getInt("index");			
		View view = LayoutInflater.from(this).inflate(R.layout.popup, null);
    	save_btn=(Button)view.findViewById(R.id.save_btn);
    	// The popup's save button is relabelled as delete, and onClick sends it to delMark.
    	save_btn.setText(getText(R.string.del));
    	mail_btn=(Button)view.findViewById(R.id.mail_btn);
    	exit_btn=(Button)view.findViewById(R.id.exit_btn);        
        save_btn.setOnClickListener(this);
        mail_btn.setOnClickListener(this);
        exit_btn.setOnClickListener(this);
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);	
		 up =(Button) findViewById(R.id.up);
			 down =(Button) findViewById(R.id.down);
			 
			 // Index 0 is the newest row, so at 0 the dialog reports the first entry instead of
			 // moving.
			 up.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if(index!=0){
							showMark(--index);
						}else{
							mMakeTextToast(getResources().getText(R.string.first).toString(),false);
						}						
					}});

			 // With 5 rows the last index is 4; 4<4 fails, so the dialog shows instead of moving.
			 down.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if(index<ResultList.size()-1){
							showMark(++index);
						}else{
		      	  mMakeTextToast(getResources().getText(R.string.last).toString(),false);
						}
					}});
		 
		 // Both touch listeners return false, so the buttons still receive their clicks and the
		 // handlers above run.
		 up.setOnTouchListener(new Button.OnTouchListener(){
			  
	   	   	   	   	   @Override
				public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){}
				if(event.getAction()==MotionEvent.ACTION_UP){}
				return false;
				}
		   	   	   });  
		 down.setOnTouchListener(new Button.OnTouchListener(){
			  
	   	   	   	   	   @Override
				public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){}
				if(event.getAction()==MotionEvent.ACTION_UP){}
				return false;
				}
		   	   	   });       	   
    	   
		// initView loads the page whose completed load triggers the first showMark.
		initView();       
	
	// Both handled choices close this screen through finishWithResult, and the second also opens
	// MH_BoyGirlAboutus with FLAG_ACTIVITY_CLEAR_TOP; other ids are ignored.
	group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        	@Override
	            public void onCheckedChanged(RadioGroup group, int checkedId) {
	        		switch(checkedId){
	        		case R.id.radio_button0:
	        		  finishWithResult() ;
	        			break;
	        		case R.id.radio_button2:
	        			finishWithResult() ;
	        			startActivity(new Intent(MH_BoyGirlMarkList.this,MH_BoyGirlAboutus.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	        			break;
	        		}
	            }
	        });	    
	}
	    
    /**
     * ResultList is read before the delete, so its size still counts the removed row, and a size
     * of 1 closes the screen. Otherwise the same index is shown again, and after showMark reloads
     * the list it holds the next older row. When the deleted row was last, index steps back: with
     * 3 rows at index 2, 2<2 fails, so showMark(1) runs.
     */
    private void delMark() {
		db.open();
		ResultList=db.queryBookShelfData();
		// Returns the id of the first row whose content contains datas, or -1, which matches no
		// row in delete.
		int rowId=db.queryData(datas);
		db.delete(rowId);
		db.close();	
		if(ResultList.size()<2){
			this.finish();
			return;
		}
		if(index<ResultList.size()-1){
			showMark(index);
		}else{
			showMark(--index);
		}			
	}
    
    private void ToEmail() {
    	try {		
		Intent intent_Email = new Intent(Intent.ACTION_SEND);	
		intent_Email.putExtra(Intent.EXTRA_TEXT, getSendText());
		// If datas does not parse or lacks "title", the JSONException is printed and no chooser
		// opens.
		intent_Email.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(Html.fromHtml(new JSONObject(datas).getString("title"))));		
		intent_Email.setType("text/plain");
		startActivity(Intent.createChooser(intent_Email,getResources().getText(R.string.Client).toString()));
	} catch (JSONException e) {
		e.printStackTrace();
	}
				
	}
    
    /**
     * Builds the title, then formula, usage, application, file4 and file5, each as a resource
     * label, a blank line and the field's text with HTML converted. The parts are joined by blank
     * lines. A missing key or resource returns "".
     */
    private String getSendText(){
		try {
			String t="\n\n";
			String title = String.valueOf(Html.fromHtml(new JSONObject(datas).getString("title")));
			String formula =getResources().getText(R.string.mail_formula)+t+Html.fromHtml(new JSONObject(datas).getString("formula"));
		    String usage =getResources().getText(R.string.mail_usage)+t+Html.fromHtml(new JSONObject(datas).getString("usage"));
		    String application =getResources().getText(R.string.mail_application)+t+Html.fromHtml(new JSONObject(datas).getString("application"));
		    String file4 =getResources().getText(R.string.mail_file4)+t+Html.fromHtml(new JSONObject(datas).getString("file4"));
		    String file5 =getResources().getText(R.string.mail_file5)+t+Html.fromHtml(new JSONObject(datas).getString("file5"));
		    return title+t+formula+t+usage+t+application+t+file4+t+file5;
		}  catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
		
	}
    
	/**
	 * Shows a modal dialog whose OK listener does nothing, so tapping it only closes the dialog.
	 */
	public void mMakeTextToast(String str, boolean isLong) {
		new AlertDialog.Builder(this)
		.setMessage(str)
		.setPositiveButton(
				getResources().getText(R.string.btn_ok).toString(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).show();
	}     
    

    @Override
 	public void initView() {
    	super.initView();
        mWebView = (WebView)findViewById(R.id.webview);
        // The page is loaded once; later entries reach it through the detail script rather than a
        // reload.
        mWebView.loadUrl ("file:///android_asset/docroot/detail.db");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Waiting for progress 100 makes sure the page's detail function exists before showMark
        // calls into it, starting from the index read in onCreate.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            	if(progress==100){
            	showMark(index);
            	initGG();
            	}
            }
        });
    }	
    private void LoadMenu() {
    	// datas passes through CommonTool.jsString and is placed inside single quotes as the one
    	// argument to detail.
    	String javascript = "javascript:detail('"+CommonTool.jsString(datas)+"');";
    	mWebView.loadUrl(javascript);	
		try
		{
			// A failure to close the progress is printed, and the ad request below still runs.
			Progress.instance.handler.sendEmptyMessage(1);
		}catch (Exception e){e.printStackTrace();}	
		adView.loadAd(new AdRequest());		
	}
    
	/**
	 * The list is reloaded on every call, so i is read against the current rows. If i is out of
	 * range, the error is printed, the progress closed, and the previous content stays on screen.
	 */
	private void showMark(int i) {
		try
		{
			Progress.getInstance(this).handler.sendEmptyMessage(0);
		}catch (Exception e){e.printStackTrace();}
		// Created on the calling thread, so LoadMenu runs from that thread's queue after showMark
		// returns.
		mHandler=new Handler(){
		 	public void handleMessage(android.os.Message msg) {
		 		  super.handleMessage(msg);
		 		  LoadMenu();		 		  
		 	}
		};
		
		try {
			db.open();
			ResultList=db.queryBookShelfData();
			db.close();
			// Cleared first so that a failed read cannot leave the previous row's content in
			// datas.
			datas="";
			datas=ResultList.get(i).getContent();
			// Blocks the calling thread for 500 ms before LoadMenu is queued.
			Thread.sleep(500);
			mHandler.sendMessage(mHandler.obtainMessage());
		} catch (Exception e) {
			e.printStackTrace();
			// closes the progress that message 0 opens
			Progress.instance.handler.sendEmptyMessage(1);
		}
	}   

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ssButton:
		// Only ACTION_UP opens the popup, anchored at the bottom right of lla. The case falls
		// through to default, and returning false lets the button's own handling continue.
		if (event.getAction() == MotionEvent.ACTION_UP) {		
				mPopupWindow.setFocusable(true);
				mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
				mPopupWindow.showAtLocation((View) findViewById(R.id.lla),
					Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		 }			
		default:
			break;
		}
		return false;
	}   
	    
    @Override
	public void onClick(View v) {
    	switch(v.getId())
		{		
		// delMark may finish the activity, and the popup is still dismissed afterwards.
		case R.id.save_btn://删除
			delMark();
			if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
			break;
		case R.id.mail_btn://发邮件
			ToEmail();
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			break;
		// Closes only the popup; the screen stays open.
		case R.id.exit_btn://退出
			if(mPopupWindow.isShowing()){
	    	mPopupWindow.dismiss();
			}
			break;	
		}
	}
    /**
     * Hands RESULT_OK with a "mark_finish" extra to the activity that started this one for a
     * result, then closes.
     */
    public void finishWithResult() {		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mark_finish","mark_finish");
		intent.putExtras(bundle);
		setResult(RESULT_OK,intent);
		finish();
	}
}
