/*
 * Keeps a SQLite table of stations chosen for reminders: the constructor creates TB_Remind, insert
 * stores a station with shifted coordinates, select copies rows back into BusStationsBean objects,
 * install rewrites only Status and delete removes rows. Every lookup matches the text ID column,
 * which is not unique.
 */
package com.tordalix.RYX.Bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.db.BaseDBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒站点数据库操作
 *
 */
public class BusRemindDb extends BaseDBUtil {
    public BusRemindDb(Context ctx) {
        super(ctx);
        // Creating the table here with IF NOT EXISTS means every later query finds TB_Remind, and
        // building the object again keeps the existing rows.
        this.createTable();
    }

    @Override
    public void createTable() {
        sqliteDatabase
                .execSQL(" CREATE TABLE IF NOT EXISTS TB_Remind(_ID INTEGER PRIMARY KEY autoincrement,"
                        + "ID TEXT,"
                        + "Name TEXT,"
                        + "Status TEXT,"// 是否开启提醒
                        + "Lat TEXT,"
                        + "Lng TEXT" + ")");
    }

    /**
     * 查询
     */
    public List<BusStationsBean> select() {
        List<BusStationsBean> mList=new ArrayList<BusStationsBean>();
        Cursor cursor = sqliteDatabase.query("TB_Remind", null, null, null,
                null, null, null);
        // With no rows an empty list is returned; otherwise rows are copied in cursor order with
        // coordinates as stored, offsets included.
        if (cursor.getCount() > 0) {
            // 取出符合条件的记录
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
            	BusStationsBean busRemindBean = new BusStationsBean();
            	busRemindBean.setID(cursor.getString(cursor.getColumnIndex("ID")));
                busRemindBean.setName(cursor.getString(cursor.getColumnIndex("Name")));
                busRemindBean.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                busRemindBean.setLATY(cursor.getString(cursor.getColumnIndex("Lat")));
                busRemindBean.setLNGX(cursor.getString(cursor.getColumnIndex("Lng")));
                mList.add(busRemindBean);
                cursor.moveToNext();
            }
            cursor.close();
            return mList;
        }
        return mList;
    }
    /**
     * 通过车站ID查询
     */
    public BusStationsBean select(String ID) {
        BusStationsBean busRemindBean=null;
        Cursor cursor = sqliteDatabase.query("TB_Remind", null," ID=?", new String[]{String.valueOf(ID)},
                null, null, null);
        if (cursor.getCount() > 0) {
            // 取出符合条件的记录
            cursor.moveToFirst();
            busRemindBean = new BusStationsBean();
            busRemindBean.setID(cursor.getString(cursor.getColumnIndex("ID")));
            busRemindBean.setName(cursor.getString(cursor.getColumnIndex("Name")));
            busRemindBean.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
            busRemindBean.setLATY(cursor.getString(cursor.getColumnIndex("Lat")));
            busRemindBean.setLNGX(cursor.getString(cursor.getColumnIndex("Lng")));
            cursor.close();
        }
        return busRemindBean;
    }

    /**
     * 插入数据
     *
     * @param busRemindBean
     */
    public void insert(BusStationsBean busRemindBean) {
        // No existing row is removed first, so inserting a station that is already present adds a
        // second row with that ID.
        ContentValues cv = new ContentValues();
        cv.put("ID", busRemindBean.getID());
        cv.put("Name", busRemindBean.getName());
        cv.put("Status", busRemindBean.getStatus());
        // stored in the service frame, as the bean's setters expect when the row is read back
        cv.put("Lat", Double.parseDouble(busRemindBean.getLATY()) + 0.0061 + "");
        cv.put("Lng", Double.parseDouble(busRemindBean.getLNGX()) + 0.0066 + "");
        sqliteDatabase.insert("TB_Remind", null, cv);
    }
    /**
     * 删除
     *
     * @param ID
     */
    public void delete(String ID) {
    	// Removes every row with this ID, duplicates included.
    	sqliteDatabase.delete("TB_Remind", " ID=?", new String[]{String.valueOf(ID)});
    }

    /**
     * 修改数据
     */
    public void install(BusStationsBean busRemindBean) {

        // Only Status is written, on every row with this ID.
        ContentValues cv = new ContentValues();
        cv.put("Status", busRemindBean.getStatus());
        sqliteDatabase.update("TB_Remind", cv, " ID=? ",
                new String[]{String.valueOf(busRemindBean.getID())});
    }
}
