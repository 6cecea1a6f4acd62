/*
 * Exposes the ViolationNotice table through the inherited sqliteDatabase: selectLatestPost returns
 * all rows and columns unordered, and createTable creates nothing.
 */
package com.tordalix.RYX.Illegal.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

public class IllegalDB extends ConfigDBUtil{
	
	public IllegalDB(Context mContext) {
		super(mContext);
	}
	
	/**
	 * 查询当前界面中的数据
	 */
	public Cursor selectLatestPost() {
		return sqliteDatabase.query("ViolationNotice", null, null, null, null, null, null);
	}

	@Override
	public void createTable() {
		
	}
}
