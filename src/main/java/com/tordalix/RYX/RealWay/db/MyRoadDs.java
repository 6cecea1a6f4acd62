/*
 * Stores saved routes in the TB_MyRoad1 table through the sqliteDatabase inherited from
 * BaseDBUtil. createTable has to run on a fresh database before the query, insert, update or
 * delete calls can find the table. Each row holds a name, start and end addresses with
 * coordinates, start and end times and a mode.
 */
package com.tordalix.RYX.RealWay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.BaseDBUtil;

public class MyRoadDs extends BaseDBUtil {

	public MyRoadDs(Context context) {
		super(context);
	}
	public void createTable() {
		// IF NOT EXISTS lets this run on every start without error. Coordinates and times are
		// TEXT, so values are stored and read back as strings with no numeric checks.
		sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_MyRoad1" +
				"(_ID INTEGER PRIMARY KEY autoincrement," +//id
				"Name TEXT," +							//自定义名称
				"FromAddressName TEXT," +				//起点地址
				"FromLat TEXT," +						//起点纬度
				"FromLng TEXT," +						//起点经度
				"ToAddressName TEXT," +					//终点地址
				"ToLat TEXT," +							//终点纬度
				"ToLng TEXT," +							//终点经度
				"StartTimes TEXT," +					//开始时间
				"EndTimes TEXT," +						//结束时间
				"Models TEXT)");						//驾驶方式
	}
	public Cursor queryMyRoad(){
		// Returns every row, newest first, because the autoincrement _ID grows with each insert.
		return sqliteDatabase.query("TB_MyRoad1",
				null,
				null,
				null, 
				null,
				null,
				"_ID DESC");
	}
	public void insertMyRoad(String Name,String FromAddressName,String FromLat,String FromLng,
			String ToAddressName,String ToLat,String ToLng,
			String StartTimes,String EndTimes,String Models) {
		ContentValues values = new ContentValues();
		values.put("Name", Name);
		values.put("FromAddressName", FromAddressName);
		values.put("FromLat", FromLat);
		values.put("FromLng", FromLng);
		values.put("ToAddressName", ToAddressName);
		values.put("ToLat", ToLat);
		values.put("ToLng", ToLng);
		values.put("StartTimes", StartTimes);
		values.put("EndTimes", EndTimes);
		values.put("Models", Models);
		// _ID is left out of the values so SQLite assigns the next autoincrement number.
		sqliteDatabase.insert("TB_MyRoad1", null,values);
	}
	public void updateMyRoad(String Id,String Name,String FromAddressName,String FromLat,String FromLng,
			String ToAddressName,String ToLat,String ToLng,
			String StartTimes,String EndTimes,String Models){
		ContentValues cv = new ContentValues();
		cv.put("Name", Name);
		cv.put("FromAddressName", FromAddressName);
		cv.put("FromLat", FromLat);
		cv.put("FromLng", FromLng);
		cv.put("ToAddressName", ToAddressName);
		cv.put("ToLat", ToLat);
		cv.put("ToLng", ToLng);
		cv.put("StartTimes", StartTimes);
		cv.put("EndTimes", EndTimes);
		cv.put("Models", Models);
		// Every column is overwritten, so a null argument clears that field. An Id that matches no
		// row changes nothing.
		sqliteDatabase.update("TB_MyRoad1", cv, "_ID=?", new String[]{Id});
	}
	public void deleteMyRoad(String Id){
		String sql = "DELETE FROM TB_MyRoad1 WHERE _ID=?";
		// Id is passed as a bind argument rather than joined into the SQL text. A missing Id
		// deletes nothing.
		sqliteDatabase.execSQL(sql, new Object[]{Id});
	}
	
}
