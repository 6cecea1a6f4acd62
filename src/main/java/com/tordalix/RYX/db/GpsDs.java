/*
 * Looks up rows of an existing GPS table in gps.db by integer lat and log values.
 */
package com.tordalix.RYX.db;

import android.content.Context;
import android.database.Cursor;

public  class GpsDs extends GPSDBUtil{
    public GpsDs(Context context){
        super(context);
	}

	@Override
	public void createTable() {
		// 不建表
	}
	/**
	 * 位置纠偏：按经纬度查询gps表
	 * @param lat
	 * @param lng
	 * @return
	 */
	public Cursor queryOffLatLng(int lat,int lng)
	{
		// For lat 3990, lng 11640 the filter reads "lat = 3990 and log = 11640"; the caller closes
		// the cursor.
		return sqliteDatabase.query("GPS", null, 
                "lat = "+lat+" and log = "+lng, null, null, null, null);
	}
}
