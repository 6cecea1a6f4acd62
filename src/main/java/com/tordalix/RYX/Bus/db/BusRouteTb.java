/*
 * Caches bus routes and stations per city in two SQLite tables that createTable builds. Each
 * insert first deletes any row with the same CityID and ID pair, so inserting replaces or adds a
 * row keyed on that pair. The select methods return a raw Cursor, either for one pair or for the
 * whole table when either key is blank; the caller reads the cursor and must close it.
 */
package com.tordalix.RYX.Bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.Bus.BusRouteBean;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.db.BaseDBUtil;

/**
 * 公交线路表数据库
 *
 */
public class BusRouteTb extends BaseDBUtil {

    public BusRouteTb(Context context) {
        super(context);
    }

    @Override
    public void createTable() {
        // busRoute(公交线路表)
        sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_BusRoute(_ID INTEGER PRIMARY KEY autoincrement,"
                + "ID TEXT,"// 线路ID
                + "CityID TEXT,"// 城市ID
                + "Name TEXT,"// 线路名称
                + "Type TEXT,"// 线路类型
                + "Price TEXT,"// 票价
                + "Start TEXT,"// 起点站
                + "End TEXT,"// 终点站
                + "Company TEXT,"// 运营公司
                + "OperationTime TEXT"// 运营时间
                + ")");
        // busStations(公交站点表)
        sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_BusStations(_ID INTEGER PRIMARY KEY autoincrement,"
                + "ID TEXT,"// 站点ID
                + "CityID TEXT,"// 城市ID
                + "Name TEXT,"// 站点名称
                + "ZCode TEXT,"// 区域代码
                + "LNGX TEXT,"// 经度
                + "LATY TEXT"// 纬度
                + ")");
    }

    /********************** busRoute(公交线路表) **********************/

    public void insertTB_BusRoute(BusRouteBean busRoute) {
        // Deleting first keeps at most one row per CityID and ID pair, as long as rows only arrive
        // through this method; without it, refreshing a route would duplicate it.
        deleteTB_BusRoute(busRoute.getCityID(), busRoute.getID());
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", busRoute.getID());
        contentValues.put("CityID", busRoute.getCityID());
        contentValues.put("Name", busRoute.getName());
        contentValues.put("Type", busRoute.getType());
        contentValues.put("Price", busRoute.getPrice());
        contentValues.put("Start", busRoute.getStart());
        contentValues.put("End", busRoute.getEnd());
        contentValues.put("Company", busRoute.getCompany());
        contentValues.put("OperationTime", busRoute.getOperationTime());
        sqliteDatabase.insert("TB_BusRoute", null, contentValues);
    }

    public Cursor selectTB_BusRoute(String CityID, String ID) {
        Cursor cursor;
        // A CityID or ID that is blank after trimming drops the filter and returns every route of
        // every city, so ("", "12") matches all rows. A null argument throws on trim before any
        // query runs.
        if (!(CityID.trim().equals("") || ID.trim().equals(""))) {
            cursor = sqliteDatabase.query("TB_BusRoute", null, "ID=? AND CityID=?",
                    new String[]{ID, CityID},
                    null, null, null);
        }else{
            cursor = sqliteDatabase.query("TB_BusRoute", null, null, null,
                    null, null, null);
        }
        // The cursor stays open; the caller owns it and must close it.
        return cursor;
    }

    public void deleteTB_BusRoute(String CityID, String ID) {
        // String.valueOf turns a null key into the text "null", so such a call deletes only rows
        // that hold that literal text.
        sqliteDatabase.delete("TB_BusRoute", "ID=? AND CityID=?",
                new String[]{String.valueOf(ID), String.valueOf(CityID)});
    }

    /********************** busStations(公交站点表) **********************/

    public void insertTB_BusStations(BusStationsBean busStations) {
        // This is the same replace-or-add step as for routes, keyed on CityID and ID.
        deleteTB_BusStations(busStations.getCityID(), busStations.getID());
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", busStations.getID());
        contentValues.put("CityID", busStations.getCityID());
        contentValues.put("Name", busStations.getName());
        contentValues.put("ZCode", busStations.getZCode());
        // stored in the service frame, as the bean's setters expect when the row is read back
        contentValues.put("LNGX", Double.parseDouble(busStations.getLNGX()) + 0.0066 + "");
        contentValues.put("LATY", Double.parseDouble(busStations.getLATY()) + 0.0061 + "");
        sqliteDatabase.insert("TB_BusStations", null, contentValues);
    }

    public Cursor selectTB_BusStations(String CityID, String ID) {
        Cursor cursor;
        // Blank keys again return the whole station table rather than no rows.
        if (!(CityID.trim().equals("") || ID.trim().equals(""))) {
            cursor = sqliteDatabase.query("TB_BusStations", null, "ID=? AND CityID=?",
                    new String[]{ID, CityID},
                    null, null, null);
        }else{
            cursor = sqliteDatabase.query("TB_BusStations", null, null, null,
                    null, null, null);
        }
        return cursor;
    }

    public void deleteTB_BusStations(String CityID, String ID) {
        sqliteDatabase.delete("TB_BusStations", "ID=? AND CityID=?",
                new String[]{String.valueOf(ID), String.valueOf(CityID)});
    }
}
