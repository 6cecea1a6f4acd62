/*
 * Reads route rows from the RoadMapping table, converts them with the inherited cursorToList, and
 * closes each cursor before returning.
 */
package com.tordalix.RYX.HightWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

import java.util.List;
import java.util.Map;

public class RoadMapping extends ConfigDBUtil {

	public RoadMapping(Context context) {
		super(context);
	}

	@Override
	public void createTable() {

	}

	/**
	 * 路线图
	 * 
	 * @param key 路线
	 * @return
	 */
	public List<Map<String, String>> getRoadMappingBykey(String key) {
		Cursor cursor;
		// A key that is blank after trimming returns all routes ordered by RoadPic. A null key
		// throws on trim.
		if (!key.trim().equals("")) {
			cursor = sqliteDatabase.query("RoadMapping", null, "RoadName like ?",
					new String[] { "%" + key + "%" }, null, null, "RoadPic");
		} else {
			cursor = sqliteDatabase.query("RoadMapping", null, null, null,
					null, null, "RoadPic");
		}
		List<Map<String, String>> keyList = cursorToList(cursor);
		cursor.close();
		return keyList;
	}
	
	/**
	 * 根据开始城市和结束城市获取路线集
	 * 
	 * @param StartCity
	 * @param StopCity
	 * @return
	 */
	public List<Map<String, String>> getRoadMappingByStartAndEndCity(String StartCity, String StopCity) {
		Cursor cursor = null;
		// A two-step lookup: the RoadIdList text from the city pair's CityRoadMapping row is
		// pasted into the IN clause. For example, "3,7" gives IN (3,7).
		if (!StartCity.trim().equals("") && !StopCity.trim().equals("")) {
			String sql = "SELECT RoadIdList FROM CityRoadMapping WHERE CityStart=? AND CityEnd =? Limit 0,1";
			cursor = sqliteDatabase.rawQuery(sql, new String[] { StartCity, StopCity });
			String strWhere = "";
			// With no matching city pair, strWhere stays empty and the query becomes IN ().
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				strWhere = cursor.getString(cursor.getColumnIndex("RoadIdList"));
			}
			cursor.close();
			sql = "SELECT * FROM RoadMapping WHERE RoinRoadid IN ("
					+ strWhere + ") order by RoadPic";
			cursor = sqliteDatabase.rawQuery(sql, null);
		}
		// The cursor is still null here when either city is blank, hence the null check before
		// close.
		List<Map<String, String>> keyList = cursorToList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return keyList;
	}

}
