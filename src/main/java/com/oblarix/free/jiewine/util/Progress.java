/*
 * Wraps a spinner progress dialog as one static instance. getInstance closes the previous dialog
 * if it is showing and creates a new one. startProgress and closeProgress act on that static
 * instance rather than on this. The handler lets other code post message 0 to show it or 1 to
 * close it. cancel is ignored while islock is set.
 */
package com.oblarix.free.jiewine.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.oblarix.free.jiewine.R;

public class Progress extends ProgressDialog {
private String tag = "Progtess";
public static Progress instance; // 该类类型的静态对象，供静态getInstance()方法使用。
/**
 * Set only by the one-argument constructor, so a dialog built with a theme reads its message text
 * from whatever context was stored earlier.
 */
private static Context con;
private boolean islock; //是否禁止对话框的取消功能

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://显示
				try {
					instance.startProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1://关闭
				try { 
					instance.closeProgress(); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break; 
			}
		}
	};


	public Progress(Context context, int theme) { 
		super(context, theme); 
	}

	public Progress(Context context){
		super(context);
		con = context;
	}
	
	public boolean isIslock() {
		return islock;
	}

	public void setIslock(boolean islock) {
		this.islock = islock;
	}
	
	public static Progress getInstance(Context context) {
			// Each call closes a dialog that the previous instance still shows, then replaces it.
			if (instance != null) instance.closeProgress();
			instance = new Progress(context);
		return instance;
	}
 
	public void startProgress() {
		try { 
			if(instance != null ){
				if(!instance.isShowing()){
					instance.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					instance.setMessage(con.getText(R.string.toast_msg));
					instance.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeProgress() {
		try {
			if(instance != null){
				if(instance.isShowing()){
					instance.dismiss();
					// Cleared only when the dialog was showing, so an instance that was never
					// shown stays in place.
					instance = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	public void progressCancel() {
		if(instance != null){
			instance = null;
		}
	}
	
	@Override
	public void cancel() {
		// While islock is true, cancel requests such as the back key do nothing.
		if(!isIslock()) super.cancel();
	}
}
