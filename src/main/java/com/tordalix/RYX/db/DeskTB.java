/*
 * Keeps DeskBean records in the TB_desk table of RYX.db. insert keeps at most one row per name by
 * deleting before inserting, queryTable reads the rows of one type back into beans, and the delete
 * methods clear all rows or one type.
 */
package com.tordalix.RYX.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.bean.DeskBean;

import java.util.ArrayList;
import java.util.List;

public  class DeskTB extends BaseDBUtil {
    public DeskTB(Context context){
        super(context);

        // createTable already ran from the base constructor; IF NOT EXISTS keeps this second run
        // harmless.
        createTable();
	}

	@Override
	public void createTable() {
        String sql= " CREATE TABLE IF NOT EXISTS TB_desk(" +
        		"_ID INTEGER PRIMARY KEY autoincrement," +
        		"type TEXT,"+
        		"name TEXT,"+
        		"code INTEGER,"+
        		"choose INTEGER"+
        		")";
        sqliteDatabase.execSQL(sql);
	}
	/**
	 * 查询桌子
	 * @param type 类型
	 * @return
	 */
	public  ArrayList<DeskBean> queryTable(String type	)
	{
		ArrayList<DeskBean> mList=new ArrayList<>();
		
		Cursor cu= sqliteDatabase.query("TB_desk", null,
                "type=?", new String[]{String.valueOf(type)}, null, null, null);
		// No matching rows yields null, not an empty list, so callers must check for null.
		if (cu.getCount() > 0) {
			cu.moveToFirst();
			while (!cu.isAfterLast()) {
				DeskBean bean=new DeskBean();
				bean.setType( cu.getString(cu.getColumnIndex("type")));
				bean.setName( cu.getString(cu.getColumnIndex("name")));
				bean.setCode(cu.getInt(cu.getColumnIndex("code")));
				// The choose column is read into the bean's check field.
				bean.setCheck(cu.getInt(cu.getColumnIndex("choose")));
				mList.add(bean);
				cu.moveToNext();
			}			
		}
		else {
			cu.close();
			return null;
		}
		cu.close();
		return mList;
	}
  /**
   * 插入桌子
   * @param bean
   */
  public void insert(DeskBean bean){
	  // Deleting by name first means saving the same name twice leaves one row; delete and insert
	  // are separate steps, not one transaction.
	  sqliteDatabase.delete("TB_desk", "name=?", new String[]{String.valueOf(bean.getName())});
      ContentValues value = new ContentValues();
      value.put("type",bean.getType());
      value.put("name", bean.getName());
      value.put("code", bean.getCode());
      value.put("choose",bean.getCheck());
      sqliteDatabase.insert("TB_desk",null, value);
  }
  /**
   * Each desk gets its own delete and insert, so a later item with a repeated name replaces an
   * earlier one.
   */
  public void insert(List<DeskBean> mList){
	  for (DeskBean desk : mList) {
		insert(desk);
	}
}
  public void delete(){
      // A null where clause removes every row in TB_desk.
      sqliteDatabase.delete("TB_desk",null,null);
  }
	/**
	 * 删除桌子
	 * @param type 类型
	 */
	public void delete(String type)
	{
		String sql="DELETE FROM TB_desk WHERE type=?";
		// Only rows whose type matches exactly are removed.
		sqliteDatabase.execSQL(sql, new Object[]{String.valueOf(type)});
	}
}
