/*
 * Returns all rows and columns of the TrafficVideo table, in no set order. createTable is empty,
 * so the table must already exist.
 */
package com.tordalix.RYX.RealWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

public class TrafficVideoDS extends ConfigDBUtil{

	public TrafficVideoDS(Context context) {
		super(context);
	}

	public void createTable() {
	}
	/**
	 * 查询视频list信息
	 */
	public Cursor queryVideo(){
		return sqliteDatabase.query("TrafficVideo",
				null,
				null,
				null,
				null,
				null,
				null);
	}
}
