package com.oblarix.free.jiewine.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonTool {

	/**
	 * s escaped for the body of a single-quoted JavaScript string literal.
	 */
	public static String jsString(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * @Description: 检查网络
	 */
	public static boolean hasInternet(Context cnt) {
		// No active network, or one that is not yet connected, counts as offline.
		ConnectivityManager manager = (ConnectivityManager) cnt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		// Roaming is accepted, so only a missing or unconnected network returns false.
		if (info.isRoaming()) {
			// 设置使用漫游的网络
			return true;
		}
		return true;

	}

	/**
	 * Same checks as hasInternet, with the same results.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}

		if (info.isRoaming()) {
			// here is the roaming option you can change it if you want
			// to disable internet while roaming, just return false
			return true;
		}

		return true;
	}

}
