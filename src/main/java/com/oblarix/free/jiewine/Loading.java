/*
 * Shows the loading screen and starts a worker thread that, on each pass, copies a bundled raw
 * database into the database directory if it is not there yet. Once internal storage has more than
 * 1500 KB free, the worker opens the MH_BoyGirl screen. The worker reports storage problems to a
 * Handler by message code, and that Handler shows the message on the main thread. The shared runs
 * flag ends the loop, either after navigation or when copying fails.
 */
package com.oblarix.free.jiewine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.oblarix.free.jiewine.main.MH_BoyGirl;
import com.oblarix.free.jiewine.tool.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 启动加载页
 */

public class Loading extends Activity implements Runnable {

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may show toasts and
	 * dialogs; the worker thread only posts message codes to it.
	 */
	public Handler mHandler;
	/**循环线程*/
	private boolean runs = true;
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		new Thread(this).start();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 无SD
					mMakeTextToast(getResources().getText(R.string.str_err_nosd).toString(), true);
					break;
				case 1:// 无空间
					mMakeTextToast(getResources().getText(R.string.str_err_space).toString(), false );
					// Stopping the loop keeps the worker from copying or navigating again while
					// the error dialog waits for its OK button.
					runs = false;
					break;
				default:
					break;
				}
			};
		};

	}

	@Override
	public void run() {
		// Each pass takes at least 1.5 s (500 ms, the copy, then 1000 ms) and repeats until
		// gotonext or an error clears runs.
		while (runs) {
			try {
				Thread.sleep(500);
				copyDatabase();
				//只有可用空间足够时才进入下一页
				Thread.sleep(1000);
				// Checking runs again skips navigation when copyDatabase failed during this same
				// pass.
				if(runs && hasFreeSpace()){
					gotonext();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void gotonext() {
		Log.e("gotonext---gotonext", "gotonext");
		// Called from the worker thread; clearing runs first ends the loop after this pass, so the
		// next screen is started once.
		runs = false;
		Intent intent = new Intent();
		intent.setClass(Loading.this, MH_BoyGirl.class);
		startActivity(intent);
		System.gc();
		finish();//关闭页面
	}

	private boolean checkSdcard() {
		return android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡 是否存在
	}
	
	/**
	 * isLong picks the form: true gives a long toast that leaves the screen open, false gives a
	 * dialog whose OK button closes this activity.
	 */
	public void mMakeTextToast(String str, boolean isLong) {
		if (isLong) {
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		} else {
			new AlertDialog.Builder(this).setMessage(str)
					.setPositiveButton(getResources().getText(R.string.btn_ok).toString(), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();//关闭页面
						}
					}).show();
		}
	}
	/**<br>功能简述:判断手机内存的可用空间是否大于1500KB
	 * 返回结果:boolean
	 */
	private boolean hasFreeSpace()
	{

		// Measures the internal data partition, not external storage; free KB is available blocks
		// × block size / 1024, e.g. 500 blocks of 4096 bytes gives 2000 KB, which passes the 1500
		// KB limit.
		File root = android.os.Environment.getDataDirectory();	
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();	
		long availCount = sf.getAvailableBlocks();
		Log.e("111111111111", ""+blockSize);
		Log.e("222222222222", ""+blockCount);
		Log.e("133333333333", ""+availCount*blockSize/1024);

		if((availCount*blockSize/1024) > 1500)
		{
			return true;
		}
		return false;
	}

	/**
	 * <br>功能简述:将raw中的数据库文件复制到databases目录
	 * <br>注意:空间不足或复制失败时发送消息
	 */
	protected void copyDatabase()
	{
		Log.e("copyDatabase", "copyDatabase");
		if(!hasFreeSpace())
		{		
			// Only the handler clears runs here, so the loop may run again before the message is
			// handled.
			mHandler.sendEmptyMessage(1);
		}
		else
		{
			try
			{
				File dirs = new File(Constant.DATABASE_PATH);
				if(!dirs.exists())
					dirs.mkdir();
				// The copy happens only when the target file is missing, so later passes and later
				// launches skip it.
				if(! new File(Constant.databaseFilename).exists())
				{
					Log.e("11111111111111", "11111111111111111");
					try (InputStream is = getResources().openRawResource(R.raw.lingyi);
							FileOutputStream fos = new FileOutputStream(Constant.databaseFilename))
					{
						byte[] buffer = new byte[1024*1024];
						int count = 0;
						// Copies in 1 MB chunks; read returns -1 at end of stream, which fails the
						// > 0 test and ends the loop.
						while((count = is.read(buffer)) > 0)
						{
							fos.write(buffer, 0, count);
						}
					}
				}
			}catch(Exception e1)
			{
				e1.printStackTrace();
				// no part copy stays behind, and the error shows instead of Home
				new File(Constant.databaseFilename).delete();
				// Cleared here directly so the check in run() skips navigation in this same pass.
				runs = false;
				mHandler.sendEmptyMessage(1);
			}
		}
	} 
}
