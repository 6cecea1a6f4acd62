/*
 * Runs read-only lookups on the roadInfo table through the database from ConfigDBUtil. createTable
 * is empty, so that table must already exist there.
 */
package com.tordalix.RYX.RealWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

public class RoadInfoDS extends ConfigDBUtil {

	public RoadInfoDS(Context context) {
		super(context);
	}
	public void createTable() {
		
	}
	
	/**
	 * 根据行政区查询道路名称
	 */
	public Cursor queryRoadByArea(String area){
		String sql = "select distinct title from roadInfo "+"where district_code =?";
		return sqliteDatabase.rawQuery(sql,new String[]{String.valueOf(area)});
	}
	/**
	 * 按道路名称（及行政区）查询道路信息
	 */
	public Cursor queryRoadByTitle(String title,String code){
		String sql = null;
		String[] args = null;
		// A blank or whitespace-only code drops the district filter and matches the title in any
		// district. A null code throws at trim().
		if ("".equals(code.trim())) {
			sql = "title=?";
			args = new String[]{String.valueOf(title)};
		}else {
			sql = "title=?" +" and district_code=?";
			args = new String[]{String.valueOf(title), code};
		}
		return sqliteDatabase.query("roadInfo",
				null,
				sql,
				args,
				null,
				null,
				null);
	}
	
}
