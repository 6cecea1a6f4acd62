/*
 * Stores airport records in the local TB_Airport SQLite table, which is created on construction,
 * and reads them back as string maps. insert deletes by AirPort and then re-adds, so AirPort acts
 * as a replace key; the list overload repeats this per map. The map keys AirPortName and
 * AirPortEName correspond to the columns Name and EName in both insert and queryByid, so a queried
 * map can be passed straight back to insert.
 */
package com.tordalix.RYX.airdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

import java.util.HashMap;
import java.util.List;

public class AirportDb extends ConfigDBUtil{

	public AirportDb(Context context) {
		super(context);
		// Running the CREATE TABLE IF NOT EXISTS here lets queries run on a fresh database without
		// a separate createTable call.
		createTable();
	}

	@Override
	public void createTable() {
		sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_Airport"
				+ "(_ID INTEGER PRIMARY KEY autoincrement,"
				+ "AirPort TEXT,"
				+ "Name TEXT,"
				+ "EName TEXT,"
				+ "CityId TEXT,"
				+ "CityName TEXT,"
				+ "ShortName TEXT)");
	}
	
	/**
	 * 按机场代码查询，代码为空时取第一条记录
	 * @param id Airport
	 * @return 无记录时返回null
	 */
	public HashMap<String, String> queryByid(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor cursor;
		if (id != null && !id.equals("")) {
			cursor = sqliteDatabase.query("TB_Airport", null, "AirPort=?", new String[] { id }, null, null, null);
		} else {
			cursor = sqliteDatabase.query("TB_Airport", null, null, null, null, null, null);
		}
		// With several matches only the first is read; with none, the method returns null rather
		// than an empty map.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			map.put("AirPort", cursor.getString(cursor.getColumnIndex("AirPort")));
			map.put("AirPortName", cursor.getString(cursor.getColumnIndex("Name")));
			map.put("AirPortEName", cursor.getString(cursor.getColumnIndex("EName")));
			map.put("CityId", cursor.getString(cursor.getColumnIndex("CityId")));
			map.put("CityName", cursor.getString(cursor.getColumnIndex("CityName")));
			map.put("ShortName", cursor.getString(cursor.getColumnIndex("ShortName")));
			cursor.close();
		} else {
			cursor.close();
			map = null;
		}
		return map;
	}


	public void insert(HashMap<String, String> city) {
		// A map without "AirPort" deletes rows holding the text "null", because delete passes the
		// key through String.valueOf.
		delete(city.get("AirPort"));
		ContentValues value = new ContentValues();
		value.put("AirPort", city.get("AirPort"));
		value.put("Name", city.get("AirPortName"));
		value.put("EName", city.get("AirPortEName"));
		value.put("CityId", city.get("CityId"));
		value.put("CityName", city.get("CityName"));
		value.put("ShortName", city.get("ShortName"));
		sqliteDatabase.insert("TB_Airport", null, value);
	}

	public void insert(List<HashMap<String, String>> mList) {
		for (HashMap<String, String> mMap : mList) {
			insert(mMap);
		}
	}

	public void delete(String name) {
		String sql = "DELETE FROM TB_Airport WHERE AirPort=?";
		sqliteDatabase.execSQL(sql, new Object[] { String.valueOf(name) });
	}
}
