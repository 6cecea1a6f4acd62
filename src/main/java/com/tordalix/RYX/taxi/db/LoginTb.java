/*
 * Keeps the saved login credentials in the local TB_Login table, at most one row, because each
 * save first deletes every row. The password is stored exactly as passed in.
 */
package com.tordalix.RYX.taxi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.BaseDBUtil;

/**
 *  LoginTb类
 */
public class LoginTb extends BaseDBUtil{
	
	public   LoginTb(Context context) {
		super(context);
		createTable();
	}
	@Override
	public void createTable() {
		String TB_LoginSms_createSql = 
				" CREATE TABLE IF NOT EXISTS TB_Login(_ID INTEGER PRIMARY KEY autoincrement,USER_ID TEXT,USER_PWD TEXT)";
		sqliteDatabase.execSQL(TB_LoginSms_createSql);
	}
		/**
		 * 保存登录用户信息
		 */
		public void insertTB_Login(String USER_ID,String USER_PWD){
			// Every row is removed whatever USER_ID is, so saving a second user replaces the first
			// instead of adding a row.
			deleteTB_Login(USER_ID);
			ContentValues v = new ContentValues();
			
			v.put("USER_ID", USER_ID);
			v.put("USER_PWD", USER_PWD);
			sqliteDatabase.insert("TB_Login", null, v);
		}
		
		/**
		 * 删除登录用户信息
		 */
		public void deleteTB_Login(String USER_ID ){
			String deleteSql = "delete from TB_Login ";
			sqliteDatabase.execSQL(deleteSql);
		}
		
		/** 根据ID查询 */
		public Cursor queryTB_Login(String USER_ID){
			Cursor cursor = null;
			// A blank USER_ID returns all rows, at most one. A null argument throws
			// NullPointerException from trim.
			if(USER_ID.trim().equals("")){ // 查询所有
				cursor=sqliteDatabase.query("TB_Login", null, null, null, null, null, null);
			}else{ // 根据用户ID查询
				cursor=sqliteDatabase.query("TB_Login", null, "USER_ID=?", new String[]{USER_ID}, null, null, null);
			}
			return cursor;
			}

}
