/*
 * Records taxi calls in TB_TaxiCall, one row per insert with no replacement, so rows with the same
 * id accumulate. Rows are built from a string map, read back by id or in full, and removed by id.
 */
package com.tordalix.RYX.taxi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.BaseDBUtil;

import java.util.HashMap;

/**
 *  TaxiCallHistoryTb类，叫车记录信息类
 */
public class TaxiCallHistoryTb extends BaseDBUtil{
	
	public TaxiCallHistoryTb(Context context) {
		super(context);
		createTable();
	}
	@Override
	public void createTable() {
		String TB_CarHistoryTrajectory_cartSql = 
				" CREATE TABLE IF NOT EXISTS TB_TaxiCall(_ID INTEGER PRIMARY KEY autoincrement,Id TEXT,CallChoise TEXT,CarId TEXT,CarPhone TEXT,OrderTime TEXT)";
		sqliteDatabase.execSQL(TB_CarHistoryTrajectory_cartSql);
	}
		/**
		 * 插入  */
		public void insert(HashMap<String, String> hashMap){
			ContentValues v = new ContentValues();
		
			// Map keys are lower camel case while the columns start with a capital. A missing key
			// gives null, which stores NULL in that column.
			v.put("Id", hashMap.get("id"));
			v.put("CallChoise", hashMap.get("callChoise"));
			v.put("CarId", hashMap.get("carId"));
			v.put("CarPhone", hashMap.get("carPhone"));
			v.put("OrderTime", hashMap.get("orderTime"));
			sqliteDatabase.insert("TB_TaxiCall", null, v);
		}
		
		/**
		 * 根据ID查询 */
		public Cursor queryById(String id){
			Cursor cursor = null;
			// A blank id lists every call record. A null id throws NullPointerException.
			if(!id.trim().equals("")){
				cursor=sqliteDatabase.query("TB_TaxiCall", null, "Id=?", new String[]{id}, null, null, null);
			}else{ // 查询所有
				cursor=sqliteDatabase.query("TB_TaxiCall", null, null, null, null, null, null);
			}
			return cursor;
		}
		
		/**
		* 根据Id删除  */
		public void delete(String id ){
			// There is no blank check here: an empty id removes only rows whose Id is the empty
			// string.
			String deleteSql = "DELETE FROM TB_TaxiCall WHERE Id=?";
			sqliteDatabase.execSQL(deleteSql, new Object[]{id});
		}
}
