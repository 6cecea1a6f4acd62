/*
 * Keeps member profiles in the SQLite table TB_Member, reached through the sqliteDatabase handle
 * inherited from BaseDBUtil. The constructor makes sure the table exists, so setUserByNo, insert
 * and delete can be called straight after construction. insert works as a replace by member
 * number: it first calls delete with the same number and then adds a fresh row, storing the
 * password through Utils.passwordHash. setUserByNo reads matching rows back into one UserBean,
 * with the password column exactly as it was stored.
 */
package com.tordalix.RYX.member;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.bean.UserBean;
import com.tordalix.RYX.db.BaseDBUtil;
import com.tordalix.RYX.utils.Utils;

/**
 * 
 * 会员数据库
 *
 */
public class MemberDb extends BaseDBUtil{

	/**
	 * Calls createTable right after the base constructor, which is expected to have set up
	 * sqliteDatabase; every later query relies on the table already existing.
	 */
	public MemberDb(Context context) {
		super(context);
		createTable();
	}

	@Override
	public void createTable() {
		// IF NOT EXISTS lets each new MemberDb run this without error or loss of rows; _ID is the
		// only key, so one row per MEMBER_NO is kept only by insert deleting before it adds.
		sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_Member(_ID INTEGER PRIMARY KEY autoincrement,"
				+ "MEMBER_NO TEXT,MEMBER_NAME TEXT,MEMBER_NICKNAME TEXT,MEMBER_MOBILE TEXT,MEMBER_TEL TEXT,MEMBER_EMAIL TEXT,"
				+ "MEMBER_SEX TEXT,MEMBER_BIRTHDAY TEXT,MEMBER_NID TEXT,MEMBER_EDU TEXT,"
				+ "MEMBER_IMG TEXT,MEMBER_ADDR TEXT,MEMBER_CONTACT_NAME TEXT,MEMBER_CONTACT_TEL TEXT,MEMBER_REGDATE TEXT,"
				+ "MEMBER_LASTDATE TEXT,MEMBER_REMARK TEXT,MEMBER_CONTEL TEXT,MEMBER_ZIPCODE TEXT,MEMBER_OWNERS TEXT,"
				+ "OWNER_LICNO TEXT,OWNER_ENGINE TEXT,OWNER_FRAMENO TEXT,"
				+ "MEMBER_PSW TEXT)");//用户信息
	}
	
	/**
	 * Returns a new UserBean even when nothing matches, so callers get a bean with unset fields
	 * rather than null.
	 */
	public UserBean setUserByNo(String No) {
		UserBean user=new UserBean();
		Cursor cursor =null;
		// A null or empty number drops the WHERE clause, so the query reads the whole table.
		if (No != null && !No.equals("")) {
			cursor= sqliteDatabase.query("TB_Member", null, "MEMBER_NO=?",
					new String[] { No }, null, null, null);
		}else {
			cursor= sqliteDatabase.query("TB_Member", null, null, null, null, null, null);
		}
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Every row overwrites the same bean, so when several rows are read, for example the
			// whole table holding three members, the fields end up taken from the third, last row
			// visited.
			while (!cursor.isAfterLast()) {
				user.setMEMBER_NO(cursor.getString(cursor.getColumnIndex("MEMBER_NO"))); 
				user.setMEMBER_NAME(cursor.getString(cursor.getColumnIndex("MEMBER_NAME"))); 
				user.setMEMBER_NICKNAME(cursor.getString(cursor.getColumnIndex("MEMBER_NICKNAME"))); 
				user.setMEMBER_MOBILE(cursor.getString(cursor.getColumnIndex("MEMBER_MOBILE"))); 
				user.setMEMBER_TEL(cursor.getString(cursor.getColumnIndex("MEMBER_TEL"))); 
				user.setMEMBER_EMAIL(cursor.getString(cursor.getColumnIndex("MEMBER_EMAIL"))); 
				user.setMEMBER_SEX(cursor.getString(cursor.getColumnIndex("MEMBER_SEX"))); 
				user.setMEMBER_BIRTHDAY(cursor.getString(cursor.getColumnIndex("MEMBER_BIRTHDAY"))); 
				user.setMEMBER_NID(cursor.getString(cursor.getColumnIndex("MEMBER_NID"))); 
				user.setMEMBER_EDU(cursor.getString(cursor.getColumnIndex("MEMBER_EDU"))); 
				user.setMEMBER_IMG(cursor.getString(cursor.getColumnIndex("MEMBER_IMG"))); 
				user.setMEMBER_ADDR(cursor.getString(cursor.getColumnIndex("MEMBER_ADDR"))); 
				user.setMEMBER_CONTACT_NAME(cursor.getString(cursor.getColumnIndex("MEMBER_CONTACT_NAME"))); 
				user.setMEMBER_CONTACT_TEL(cursor.getString(cursor.getColumnIndex("MEMBER_CONTACT_TEL"))); 
				user.setMEMBER_REGDATE(cursor.getString(cursor.getColumnIndex("MEMBER_REGDATE"))); 
				user.setMEMBER_LASTDATE(cursor.getString(cursor.getColumnIndex("MEMBER_LASTDATE"))); 
				user.setMEMBER_REMARK(cursor.getString(cursor.getColumnIndex("MEMBER_REMARK"))); 
				user.setMEMBER_CONTEL(cursor.getString(cursor.getColumnIndex("MEMBER_CONTEL"))); 
				user.setMEMBER_ZIPCODE(cursor.getString(cursor.getColumnIndex("MEMBER_ZIPCODE"))); 
				user.setMEMBER_OWNERS(cursor.getString(cursor.getColumnIndex("MEMBER_OWNERS"))); 
				user.setOWNER_LICNO(cursor.getString(cursor.getColumnIndex("OWNER_LICNO"))); 
				user.setOWNER_ENGINE(cursor.getString(cursor.getColumnIndex("OWNER_ENGINE"))); 
				user.setOWNER_FRAMENO(cursor.getString(cursor.getColumnIndex("OWNER_FRAMENO"))); 
				// This reads back the value insert wrote, the result of Utils.passwordHash, not
				// the password the caller first supplied.
				user.setMEMBER_PSW(cursor.getString(cursor.getColumnIndex("MEMBER_PSW")));
				cursor.moveToNext();
			}
			// The cursor is closed on both branches before the bean is returned.
			cursor.close();
		}else{
			cursor.close();
			return user;
		}
		return user;
	}

	/**
	 * 
	 * 插入、更新用户信息
	 * 
	 */
	public void insert(UserBean user) {
		// Removing rows with the same MEMBER_NO first makes this act as an update: saving member A
		// twice leaves one row for A holding the second call's values.
		delete( user.getMEMBER_NO());
		ContentValues value = new ContentValues();
		value.put("MEMBER_NO", user.getMEMBER_NO());
		value.put("MEMBER_NAME", user.getMEMBER_NAME());
		value.put("MEMBER_NICKNAME", user.getMEMBER_NICKNAME());
		value.put("MEMBER_MOBILE", user.getMEMBER_MOBILE());
		value.put("MEMBER_TEL", user.getMEMBER_TEL());
		value.put("MEMBER_EMAIL", user.getMEMBER_EMAIL()); 
		value.put("MEMBER_SEX", user.getMEMBER_SEX());
		value.put("MEMBER_BIRTHDAY", user.getMEMBER_BIRTHDAY());
		value.put("MEMBER_NID", user.getMEMBER_NID());
		value.put("MEMBER_EDU", user.getMEMBER_EDU()); 
		value.put("MEMBER_IMG", user.getMEMBER_IMG());
		value.put("MEMBER_ADDR", user.getMEMBER_ADDR());
		value.put("MEMBER_CONTACT_NAME", user.getMEMBER_CONTACT_NAME());
		value.put("MEMBER_CONTACT_TEL", user.getMEMBER_CONTACT_TEL());
		value.put("MEMBER_REGDATE", user.getMEMBER_REGDATE());
		value.put("MEMBER_LASTDATE", user.getMEMBER_LASTDATE()); 
		value.put("MEMBER_REMARK", user.getMEMBER_REMARK());
		value.put("MEMBER_CONTEL", user.getMEMBER_CONTEL());
		value.put("MEMBER_ZIPCODE", user.getMEMBER_ZIPCODE());
		value.put("MEMBER_OWNERS", user.getMEMBER_OWNERS()); 
		value.put("OWNER_LICNO", user.getOWNER_LICNO());
		value.put("OWNER_ENGINE", user.getOWNER_ENGINE());
		value.put("OWNER_FRAMENO", user.getOWNER_FRAMENO());
		// The member number is passed in together with the password, and the column receives
		// whatever Utils.passwordHash returns for that pair.
		value.put("MEMBER_PSW", Utils.passwordHash(user.getMEMBER_NO(), user.getMEMBER_PSW())); 
		sqliteDatabase.insert("TB_Member", null, value);
	}

	/**
	 * 
	 * 删除用户会员信息
	 * 
	 */
	public void delete(String UserAccount) {
		// The number is bound as an argument rather than joined into the SQL text, so any
		// characters in it are matched as a plain value.
		String sql = "DELETE FROM TB_Member WHERE MEMBER_NO=?";
		sqliteDatabase.execSQL(sql, new Object[] { UserAccount });
	}

}
