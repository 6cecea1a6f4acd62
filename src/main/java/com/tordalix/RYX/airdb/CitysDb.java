/*
 * Stores city records in the local TB_Citys SQLite table, which is created on construction. Rows
 * are returned as maps whose lower-case keys (city, name, code, eName, airport) differ from the
 * column names. insert deletes by Name before adding, so Name is the replace key, and the list
 * overload repeats that per map. queryByid lists every row matching a name, or all rows for a null
 * or empty name. queryByCode returns only the first row with a given Code.
 */
package com.tordalix.RYX.airdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CitysDb extends ConfigDBUtil{

	public CitysDb(Context context) {
		super(context);
		createTable();
	}

	@Override
	public void createTable() {
		sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_Citys"
				+ "(_ID INTEGER PRIMARY KEY autoincrement,"
				+ "Name TEXT,"
				+ "Code TEXT,"
				+ "City TEXT,"
				+ "EName TEXT,"
				+ "Airport TEXT)");
	}
	
	/**
	 * 按城市名称查询，名称为空时返回全部城市
	 * @param id Name
	 * @return 无记录时返回null
	 */
	public ArrayList<HashMap<String,String>> queryByid(String id) {
		ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
		Cursor cursor;
		if (id != null && !id.equals("")) {
			cursor = sqliteDatabase.query("TB_Citys", null, "Name=?", new String[] { id }, null, null, null);
		} else {
			cursor = sqliteDatabase.query("TB_Citys", null, null, null, null, null, null);
		}
		// No matching rows yields null, not an empty list, so callers must null-check before
		// iterating.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", cursor.getString(cursor.getColumnIndex("City")));
				map.put("name", cursor.getString(cursor.getColumnIndex("Name")));
				map.put("code", cursor.getString(cursor.getColumnIndex("Code")));
				map.put("eName", cursor.getString(cursor.getColumnIndex("EName")));
				map.put("airport", cursor.getString(cursor.getColumnIndex("Airport")));
				mList.add(map);
				cursor.moveToNext();
			}
			cursor.close();
			return mList;
		}
		cursor.close();
		return null;
	}

	/**
	 * 根据三字码查询城市
	 * @param code
	 * @return 无记录时返回空的map
	 */
	public HashMap<String,String> queryByCode(String code) {
		// Unlike queryByid, a miss here returns an empty map, so callers test isEmpty rather than
		// null.
		HashMap<String, String> map = new HashMap<String, String>();
		// String.valueOf turns a null code into the text "null", so a null argument searches for
		// that literal text instead of failing.
		Cursor cursor = sqliteDatabase.query("TB_Citys", null, "Code=?", new String[] { String.valueOf(code) }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			map.put("city", cursor.getString(cursor.getColumnIndex("City")));
			map.put("name", cursor.getString(cursor.getColumnIndex("Name")));
			map.put("code", cursor.getString(cursor.getColumnIndex("Code")));
			map.put("eName", cursor.getString(cursor.getColumnIndex("EName")));
			map.put("airport", cursor.getString(cursor.getColumnIndex("Airport")));
		}
		cursor.close();
		return map;
	}

	public void insert(HashMap<String, String> city) {
		// The key read here is the lower-case "name", matching the maps that queryByid and
		// queryByCode return.
		delete(city.get("name"));
		ContentValues value = new ContentValues();
		value.put("Name", city.get("name"));
		value.put("EName", city.get("eName"));
		value.put("Code", city.get("code"));
		value.put("Airport", city.get("airport"));
		value.put("City", city.get("city"));
		sqliteDatabase.insert("TB_Citys", null, value);
	}

	public void insert(List<HashMap<String, String>> mList) {
		for (HashMap<String, String> mMap : mList) {
			insert(mMap);
		}
	}

	public void delete(String name) {
		String sql = "DELETE FROM TB_Citys WHERE Name=?";
		sqliteDatabase.execSQL(sql, new Object[] { String.valueOf(name) });
	}
}
