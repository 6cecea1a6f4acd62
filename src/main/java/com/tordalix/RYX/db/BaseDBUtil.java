/*
 * Opens or creates the RYX.db SQLite database and keeps it in a field shared with subclasses,
 * which define their tables in createTable. The constructor runs createTable right after opening,
 * so the tables exist before any subclass query. Shared helpers turn a cursor into a list of row
 * maps and close the cursor and the database.
 */
package com.tordalix.RYX.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>Title: 数据库基类</p>
 * <p>Description: 数据库基类</p>
 */
public abstract class BaseDBUtil {
	protected Context context;

	protected SQLiteDatabase sqliteDatabase;

	private static final String DB_NAME = "RYX.db";

	public BaseDBUtil(Context context) {
		this.context = context;
		sqliteDatabase = context.openOrCreateDatabase(DB_NAME,
				32768, null);

		// Runs while the subclass constructor is still in its super call, so subclass fields are
		// not yet set here.
		createTable();
	}

	/**
	 * 创建表
	 */
	public abstract void createTable();

	/**
	 * 游标转List
	 * 
	 * @param cursor
	 * @return
	 */
	public List<Map<String, String>> cursorToList(Cursor cursor) {
		List<Map<String, String>> lsResult = null;
		// A null cursor gives null, while a cursor with no rows gives an empty list.
		if (cursor == null)
			return lsResult;
		lsResult = new ArrayList<Map<String, String>>();
		// 游标有数据
		if (cursor.moveToFirst()) {
			Map<String, String> mData = null;
			String strColumnName = null;
			String strColumnValue = null;
			do {
				mData = new HashMap<String, String>();
				for (int li = 0; li < cursor.getColumnCount(); li++) {
					strColumnName = cursor.getColumnName(li);
					strColumnValue = cursor.getString(li);
					// SQL NULL and empty text both end up as "" in the map.
					strColumnValue = strColumnValue == null ? "" : strColumnValue;
					// If two columns share a name, the later one overwrites the earlier in this
					// row's map.
					mData.put(strColumnName, strColumnValue);
				}
				lsResult.add(mData);
			} while (cursor.moveToNext());
		}
		return lsResult;
	}

	/**
	 * 获取数据库文件
	 * 
	 * @return
	 */
	public SQLiteDatabase getDB() {
		return sqliteDatabase;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
		}
	}
	/**
	 * 关闭数据库
	 */
	public void close(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		// Closes the whole database too, so this object cannot run further queries afterwards.
		close();
	}

}
