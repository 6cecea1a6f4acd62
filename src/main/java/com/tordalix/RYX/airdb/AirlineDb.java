/*
 * Stores airline records in the local TB_Airline SQLite table and reads them back as string maps
 * keyed by column name. insert deletes any row with the same AirLine before adding the new one, so
 * AirLine acts as a replace key. The list overload repeats this for each map in turn. queryByid
 * returns one row as a map, or null when nothing matches.
 */
package com.tordalix.RYX.airdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

import java.util.HashMap;
import java.util.List;

public class AirlineDb extends ConfigDBUtil{

	/**
	 * Only delegates to ConfigDBUtil; unlike the other table classes here, it does not call
	 * createTable itself.
	 */
	public AirlineDb(Context context) {
		super(context);
	}
	
	@Override
	public void createTable() {
		sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_Airline"
				+ "(_ID INTEGER PRIMARY KEY autoincrement,"
				+ "AirLine TEXT,"
				+ "AirLineCode TEXT,"
				+ "AirLineName TEXT,"
				+ "AirLineEName TEXT,"
				+ "ShortName TEXT,"
				+ "GroupId TEXT)");
	}
	
	/**
	 * 按航空公司代码查询，代码为空时取第一条记录
	 * @param id AirLine
	 * @return 无记录时返回null
	 */
	public HashMap<String, String> queryByid(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor cursor;
		// A null or empty code drops the filter, and with no ORDER BY the row returned is
		// whichever one the unfiltered query yields first.
		if (id != null && !id.equals("")) {
			cursor = sqliteDatabase.query("TB_Airline", null, "AirLine=?", new String[] { id }, null, null, null);
		} else {
			cursor = sqliteDatabase.query("TB_Airline", null, null, null, null, null, null);
		}
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			map.put("AirLine", cursor.getString(cursor.getColumnIndex("AirLine")));
			map.put("AirLineCode", cursor.getString(cursor.getColumnIndex("AirLineCode")));
			map.put("AirLineName", cursor.getString(cursor.getColumnIndex("AirLineName")));
			map.put("AirLineEName", cursor.getString(cursor.getColumnIndex("AirLineEName")));
			map.put("ShortName", cursor.getString(cursor.getColumnIndex("ShortName")));
			map.put("GroupId", cursor.getString(cursor.getColumnIndex("GroupId")));
			cursor.close();
		} else {
			cursor.close();
			// Callers get null rather than an empty map on a miss, so they must null-check before
			// reading keys.
			map = null;
		}
		return map;
	}


	public void insert(HashMap<String, String> city) {
		// A missing AirLine entry becomes the text "null" in delete, so only rows holding that
		// literal text are removed before the insert.
		delete(city.get("AirLine"));
		ContentValues value = new ContentValues();
		value.put("AirLine", city.get("AirLine"));
		value.put("AirLineCode", city.get("AirLineCode"));
		value.put("AirLineName", city.get("AirLineName"));
		value.put("AirLineEName", city.get("AirLineEName"));
		value.put("ShortName", city.get("ShortName"));
		value.put("GroupId", city.get("GroupId"));
		sqliteDatabase.insert("TB_Airline", null, value);
	}

	public void insert(List<HashMap<String, String>> mList) {
		for (HashMap<String, String> mMap : mList) {
			insert(mMap);
		}
	}

	public void delete(String name) {
		String sql = "DELETE FROM TB_Airline WHERE AirLine=?";
		sqliteDatabase.execSQL(sql, new Object[] { String.valueOf(name) });
	}
}
