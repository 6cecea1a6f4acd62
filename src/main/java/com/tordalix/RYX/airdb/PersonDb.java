/*
 * Keeps person records as PersonBean objects in the local TB_Person SQLite table, which is created
 * on construction. It uses the sqliteDatabase inherited from BaseDBUtil rather than ConfigDBUtil.
 * insert deletes by Name and re-adds, so Name is the replace key and two people with the same name
 * cannot both be stored. queryByid returns the matching people, or all of them for a null or empty
 * name.
 */
package com.tordalix.RYX.airdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.airbean.PersonBean;
import com.tordalix.RYX.db.BaseDBUtil;

import java.util.ArrayList;

public class PersonDb extends BaseDBUtil{
	public PersonDb(Context context) {
		super(context);
		createTable();
	}

	@Override
	public void createTable() {
		sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_Person"
						+ "(_ID INTEGER PRIMARY KEY autoincrement,"
						+ "Name TEXT,"
						+ "CodeType TEXT,"
						+ "BirthDay TEXT,"
						+ "Gender TEXT,"
						+ "CodeNum TEXT)");
	}

	public ArrayList<PersonBean> queryByid(String id) {
		ArrayList<PersonBean> beanList = new ArrayList<PersonBean>();
		Cursor cursor;
		if (id == null || id.equals("")) {
			cursor = sqliteDatabase.query("TB_Person", null, null, null,null, null, null);
		} else {
			cursor = sqliteDatabase.query("TB_Person", null, "Name=?", new String[] { id },null, null, null);
		}
		// Both branches return beanList, so a miss gives an empty list and never null, unlike the
		// map-based table classes.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PersonBean bean = new PersonBean();
				bean.setName(cursor.getString(cursor.getColumnIndex("Name")));
				bean.setCodeNum(cursor.getString(cursor.getColumnIndex("CodeNum")));
				bean.setCodeType(cursor.getString(cursor.getColumnIndex("CodeType")));
				bean.setBirthDay(cursor.getString(cursor.getColumnIndex("BirthDay")));
				bean.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
				beanList.add(bean);
				cursor.moveToNext();
			}
			cursor.close();
			return beanList;
		}
		cursor.close();
		return beanList;
	}

	public void insert(PersonBean bean) {
		// A null name is deleted as the literal text "null" while the row is stored with Name as
		// SQL NULL. As a result, nameless records are not replaced by later inserts.
		delete(bean.getName());
		ContentValues value = new ContentValues();
		value.put("Name", bean.getName());
		value.put("CodeType", bean.getCodeType());
		value.put("CodeNum", bean.getCodeNum());
		value.put("BirthDay", bean.getBirthDay());
		value.put("Gender", bean.getGender());
		sqliteDatabase.insert("TB_Person", null, value);
	}

	public void delete(String name) {
		String sql = "DELETE FROM TB_Person WHERE Name=?";
		sqliteDatabase.execSQL(sql, new Object[] { String.valueOf(name) });
	}

}
