/*
 * Holds app-wide values in static fields: string resource ids, database column and table names,
 * the on-device database location, base addresses, and shared state such as the current activity
 * and a list of found items. The non-final fields are public and mutable, so any class can
 * overwrite them.
 */
package com.oblarix.free.jiewine.tool;

import android.app.Activity;
import android.os.Environment;

import com.oblarix.free.jiewine.R;
import com.oblarix.free.jiewine.node.FindItemNode;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	
	/**
	 * Fourteen ids with main14 first, then main1 through main13, so index i for i from 1 to 13
	 * gives main i, and index 0 gives main14.
	 */
	public static final int Rstr[] = {
		R.string.main14,R.string.main1,R.string.main2,R.string.main3,R.string.main4,R.string.main5,R.string.main6,
		R.string.main7,R.string.main8,R.string.main9,R.string.main10,R.string.main11,R.string.main12,R.string.main13
	};
	public static boolean isWhere = false;
	public static String sdcardlist = Environment.getExternalStorageDirectory()+"/";//内存卡 
	public static final String[] Fields = new String[]{"id","tid","title","formula",
		"usage","application","file4","file5"};
	public static final String[] Table=new String[]{"list"};
	public static final String DATABASE_PATH = "/data/data/com.oblarix.free.jiewine/databases/";
	public static final String DATABASE_FILENAME = "lingyi.png";
	/**
	 * For example: /data/data/com.oblarix.free.jiewine/databases/lingyi.png.
	 */
	public static final String databaseFilename = DATABASE_PATH + DATABASE_FILENAME;
	public static final String HEAD_URL = "http://story-yq.sample-host.example/";
	public static Activity thisActivity;
	public static final String HEAD_Url = "http://story.sample-host.example/";
	public static final int raw = R.raw.lingyi;
	/**
	 * Created once when the class loads and shared by every caller; ArrayList is not synchronized,
	 * so use from several threads needs outside locking.
	 */
	public static List<FindItemNode> FindList = new ArrayList<FindItemNode>();
}
