package com.tordalix.RYX.push;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 道路形状表(road.db)：每条道路按顺序的坐标点，X 经度，Y 纬度
 */
public class RoadInfoTb {
	private SQLiteDatabase sqliteDatabase;

	public RoadInfoTb(Context context) {
		sqliteDatabase = context.openOrCreateDatabase("road.db", Context.MODE_PRIVATE, null);
	}

	public List<Map<String, String>> queryRoadByCode(String roadCode) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = sqliteDatabase.rawQuery(
				"select X, Y from RoadInfo where RoadCode=? order by Seq", new String[] { roadCode });
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("X", cursor.getString(0));
			map.put("Y", cursor.getString(1));
			list.add(map);
		}
		cursor.close();
		return list;
	}

	public void close() {
		sqliteDatabase.close();
	}
}
