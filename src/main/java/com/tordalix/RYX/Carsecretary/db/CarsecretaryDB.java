/*
 * Runs read queries on the TrafficInformation and TrafficInformationInstitutions tables through
 * the inherited sqliteDatabase, returning all columns of each matching row.
 */
package com.tordalix.RYX.Carsecretary.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

public class CarsecretaryDB extends ConfigDBUtil {
	
	public CarsecretaryDB(Context context) {
		super(context);
	}

	public void createTable()
	{
		
	}
	
	/**
	 * 查询交通信息，id为空时只按type查询
	 */
	public Cursor selectTrafficInformation(String id, String type) {
		// Both arguments must be non-null since each is trimmed; if either trims to empty only
		// type is matched, e.g. id " " with type "2" selects every row whose type is 2.
		if (!id.trim().equals("") && !type.trim().equals("")) {
			return sqliteDatabase.query("TrafficInformation", null,
					"id=? AND type=?", new String[] { id, type }, null,
					null, null);
		} else {
			return sqliteDatabase.query("TrafficInformation", null,
					"type=?", new String[] { type }, null,
					null, null);
		}
	}
	/**
	 * 查询交通信息机构，id为空时只按type查询
	 */
	public Cursor selectTrafficInformationInstitutions(String id, String type)
	{
		// Same rule as selectTrafficInformation, applied to the institutions table.
		if (!id.trim().equals("") && !type.trim().equals("")) {
			return sqliteDatabase.query("TrafficInformationInstitutions", null,
					"id=? AND type=?", new String[] { id, type }, null,
					null, null);
		} else {
			return sqliteDatabase.query("TrafficInformationInstitutions", null,
					"type=?", new String[] { type }, null,
					null, null);
		}
	}

}
