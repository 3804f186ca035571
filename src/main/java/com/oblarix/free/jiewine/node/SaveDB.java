/*
 * Keeps text rows in one SQLite table keyed by an autoincrement _id. rawquery, both
 * queryBookShelfData overloads, queryData, queryBeData and close use mSQLiteDatabase, so open()
 * must be called before them and close() after. select, insertData, update and delete obtain their
 * own database handle instead. An upgrade drops the table and recreates it empty, so saved rows
 * are lost.
 */
package com.oblarix.free.jiewine.node;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SaveDB extends SQLiteOpenHelper {
	// 数据库版本
	private static final int DATABASE_VERSION =1;
	// 数据库名称
	private static final String DATABASE_NAME = "_save";
	// 表名
	public static final String TABLE_NAME = "_table";
	// 数据表的第一列
	public static final String FIELD_id = "_id";
	// 数据表的第二列
	public static final String FIELD_TEXT_CONTENT = "content";
	/**
	 * Null until open() succeeds; calling close() before open() throws a NullPointerException.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * No database file is touched here; onCreate runs on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public SaveDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * 首先会执行该方法，去创建一个数据表格，如果已经建立，则不会执行
	 * 
	 * @param db 要实现创建表格的数据库
	 * */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + TABLE_NAME + " ("+ FIELD_id+ " integer primary key autoincrement"
					+ ", " + FIELD_TEXT_CONTENT+ " text not null);";
		db.execSQL(sql);
	}
	 /**
     * 升级数据库时，删除旧表创建新表
     * 
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);    }
    /**
     * Counts rows by running a full query over both columns.
     */
    public int rawquery(){
    	Cursor mCursor = mSQLiteDatabase.query(TABLE_NAME,new String[]{FIELD_id,FIELD_TEXT_CONTENT},null, null, null,null, null);
    	int count = mCursor.getCount();
    	mCursor.close();
    	return count;
    }
    /**
	 * 开始查询数据库表的所有内容
	 * */
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * content is declared not null, and SQLiteDatabase.insert reports a failed insert by returning
	 * -1, which this method discards.
	 */
	public void insertData(String content) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TEXT_CONTENT, content);
		db.insert(TABLE_NAME, null, cv);
	}
	/**
	 * An IllegalStateException is printed, and mSQLiteDatabase keeps whatever value it had before.
	 */
	public void open() throws SQLException {
		try {
			mSQLiteDatabase = this.getWritableDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		mSQLiteDatabase.close();
	}
	
	//检索全部记录，按_id倒序
	public List queryBookShelfData() throws SQLException {
		List<DetailNode> NodeSQL=new ArrayList<DetailNode>();
		NodeSQL.clear();
		Cursor mCursor=null;
		try {
			mCursor = mSQLiteDatabase.query(TABLE_NAME,new String[]{FIELD_id,FIELD_TEXT_CONTENT},null, null, null,null, FIELD_id+" desc");
			int numRows = mCursor.getCount();
			mCursor.moveToFirst();// 将指针移到第一条记录
			for (int i = 0; i < numRows; i++){
				DetailNode node=new DetailNode(mCursor.getString(1));
				NodeSQL.add(node);
				mCursor.moveToNext();
			}
			return NodeSQL;
		} catch (Exception e) {
			e.printStackTrace();
			return NodeSQL;
		} finally {
			mCursor.close();			
		}		
			
	}
	/**
	 * 查找内容中包含带引号的bookid的记录
	 * 
	 * @return 记录的_id，不存在返回-1
	 */
	public int queryBookShelfData(String bookid) throws SQLException {
		Cursor mCursor=null;
		try {
			mCursor = mSQLiteDatabase.query(TABLE_NAME,new String[]{FIELD_id,FIELD_TEXT_CONTENT},null, 
			null, null,null, null);
			int numRows = mCursor.getCount();
			mCursor.moveToFirst();// 将指针移到第一条记录
			for (int i = 0; i < numRows; i++){
				if(mCursor.getString(1).contains("\""+bookid+"\"")){
					return Integer.valueOf(mCursor.getString(0));
				}
				mCursor.moveToNext();
			}
			return -1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			mCursor.close();			
		}		
		return -1;		
	}  
	/**
	 * 查找内容中包含data的记录
	 * 
	 * @return 记录的_id，不存在返回-1
	 */
	public int queryData(String data) throws SQLException {
		Cursor mCursor=null;
    	
		try {
			mCursor = mSQLiteDatabase.query(TABLE_NAME,new String[]{FIELD_id,FIELD_TEXT_CONTENT},null, 
			null, null,null, null);
			int numRows = mCursor.getCount();
			mCursor.moveToFirst();// 将指针移到第一条记录
			for (int i = 0; i < numRows; i++){
				if(mCursor.getString(1).contains(data)){
					return Integer.valueOf(mCursor.getString(0));
				}
				mCursor.moveToNext();
			}
			return -1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			mCursor.close();			
		}		
		return -1;		
	}  
	/**
	 * Uses the same scan as queryData but only reports whether a match exists; any exception is
	 * printed and yields false.
	 */
	public boolean queryBeData(String data) throws SQLException {
		Cursor mCursor=null;
		try {
			mCursor = mSQLiteDatabase.query(TABLE_NAME,new String[]{FIELD_id,FIELD_TEXT_CONTENT},null, 
			null, null,null, null);
			int numRows = mCursor.getCount();
			mCursor.moveToFirst();// 将指针移到第一条记录
			for (int i = 0; i < numRows; i++){
				if(mCursor.getString(1).contains(data)){
					return true;
				}
				mCursor.moveToNext();
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mCursor.close();			
		}		
		return false;		
	}  
	/**
	 * 更新指定_id的记录
	 * 
	 * @param content 记录的新内容
	 * */
	public int update(int id, String content) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FIELD_id + " = ?";
		String[] whereValue = { Integer.toString(id) };
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TEXT_CONTENT, content);
		int row=db.update(TABLE_NAME, cv, where, whereValue);
		return row;
	}
	/**
	 * 删除指定_id的记录
	 * 
	 * @param id
	 *            :要删除的记录id
	 * */
	public void delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FIELD_id + " = ?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}
	
}
