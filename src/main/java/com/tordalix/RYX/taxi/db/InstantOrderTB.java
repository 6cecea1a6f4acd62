/*
 * Keeps at most one instant order in the local TB_InstantOrder table, using the sqliteDatabase
 * inherited from BaseDBUtil. The constructor creates the table, insert clears it and then writes
 * one row from an InstantOrderBean, and queryById returns a cursor over the stored row.
 */
package com.tordalix.RYX.taxi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.BaseDBUtil;
import com.tordalix.RYX.taxi.bean.InstantOrderBean;

/**
 *  InstantOrderTB类，即时订单数据
 */
public class InstantOrderTB extends BaseDBUtil{

	public InstantOrderTB(Context context) {
		super(context);
		// Creating the table here lets every method below assume it exists, and IF NOT EXISTS
		// means constructing this class again does no harm.
		createTable();
	}
	@Override
	public void createTable() {
		String TB_InstantOrder_createSql = 
				" CREATE TABLE IF NOT EXISTS TB_InstantOrder(_ID INTEGER PRIMARY KEY autoincrement," +
				                                     "Id TEXT,OrderNo TEXT,IVELicNo TEXT,IVEID TEXT,OrderTime TEXT,Increase TEXT,WillingTowait TEXT," +
				                                    "IVEScore TEXT)";
		
		sqliteDatabase.execSQL(TB_InstantOrder_createSql);
	}
		/** 插入（先清空表，只保留一条订单） */
	public void insert(InstantOrderBean io){
			// Clearing first leaves exactly one row: inserting orders with IDs "A" and then "B"
			// leaves only "B".
			delete(io.getID());
			ContentValues v = new ContentValues();
		
			v.put("Id", io.getID());
			v.put("OrderNo", io.getOrderNo());
			v.put("IVELicNo", io.getIVELicNo());
			v.put("IVEID", io.getIVEID());
			v.put("IVEScore", io.getIVEScore());
			
			v.put("OrderTime", io.getOrderTime());
			v.put("Increase", io.getIncrease());
			v.put("WillingTowait", io.getWillingTowait());
			
			sqliteDatabase.insert("TB_InstantOrder", null, v);
		}
	
	/** 根据ID查询 */
	public Cursor queryById(String id){
		Cursor cursor = null;
		// A blank or whitespace-only id returns every row, at most one. A null id throws
		// NullPointerException from trim. The caller must close the returned cursor.
		if(!id.trim().equals("")){ 
			cursor=sqliteDatabase.query("TB_InstantOrder", null, "Id=?", new String[]{id}, null, null, null);
		}else{ // 查询所有
			cursor=sqliteDatabase.query("TB_InstantOrder", null, null, null, null, null, null);
			}
		return cursor;
	}
	
	/** 删除全部记录，id参数未使用 */
	public void delete(String id ){
		String deleteSql = "DELETE FROM TB_InstantOrder";
		sqliteDatabase.execSQL(deleteSql);
	}

}
