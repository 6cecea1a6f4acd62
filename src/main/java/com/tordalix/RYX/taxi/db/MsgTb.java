/*
 * Stores messages between a passenger and a driver in TB_Msg, creating the table on construction.
 * insert appends one row per bean with no de-duplication. queryById reads one passenger–driver
 * pair's messages and delete removes them, both with bound parameters and only when both ids are
 * non-blank.
 */
package com.tordalix.RYX.taxi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.BaseDBUtil;
import com.tordalix.RYX.taxi.bean.MsgBean;

public class MsgTb extends BaseDBUtil {

	public MsgTb(Context context) {
		super(context);
		createTable();
	}

	@Override
	public void createTable() {
		String TB_InstantOrder_createSql = 
				" CREATE TABLE IF NOT EXISTS TB_Msg(_ID INTEGER PRIMARY KEY autoincrement,"
				+                                     "PasId TEXT,DriverId TEXT,OrderNo TEXT,SendType TEXT,MsgType TEXT," 
				+                                    "MsgData TEXT,SendTime TEXT)";
		
		sqliteDatabase.execSQL(TB_InstantOrder_createSql);
	}
	
	/** 插入  */
	public void insert(MsgBean bean){
			ContentValues v = new ContentValues();
		
			// The passenger id goes into PasId, which queryById and delete filter on together with
			// DriverId.
			v.put("PasId", bean.getPassengerId());
			v.put("DriverId", bean.getDriverId());
			v.put("SendType", bean.getSendType());

			v.put("MsgType", bean.getMsgType());
			v.put("MsgData", bean.getMsgData());
			v.put("OrderNo", bean.getOrderNo());				
			v.put("SendTime", bean.getSendTime());
			
			sqliteDatabase.insert("TB_Msg", null, v);
	}
		
	/** 根据乘客ID和司机ID查询，任一为空时返回null */
	public Cursor queryById(String passengerId,String driverId){
		Cursor cursor = null;
		// Callers must null-check the result, because blank ids give null rather than an empty
		// cursor. Null ids throw from trim.
		if(!("".equals(passengerId.trim()))&& !("".equals(driverId.trim()))){
			cursor=sqliteDatabase.query("TB_Msg", null, "PasId=? and DriverId=?", new String[]{passengerId, driverId}, null, null, null);
		}
		return cursor;
	}
		
	/** 根据乘客ID和司机ID删除  */
	public void delete(String passengerId,String driverId){
		// Blank ids make this a no-op instead of deleting every row.
		if(!("".equals(passengerId.trim())) && !("".equals(driverId.trim()))){ 
			String deleteSql = "DELETE FROM TB_Msg WHERE PasId=? and DriverId=?";
			sqliteDatabase.execSQL(deleteSql, new Object[]{passengerId, driverId});
		}
	}
}
