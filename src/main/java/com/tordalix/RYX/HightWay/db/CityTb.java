/*
 * Reads rows from the City table through the database handle inherited from ConfigDBUtil.
 * createTable adds nothing.
 */
package com.tordalix.RYX.HightWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

/**
 * 城市表
 *
 */
public class CityTb extends ConfigDBUtil {

	public CityTb(Context context) {
		super(context);
	}

	@Override
	public void createTable() {

	}

	/**
	 * Returns every row and column, unordered. The caller must close the cursor.
	 */
	public Cursor selectCity() {
		Cursor cursor = null;
		cursor = sqliteDatabase.query("City", null, null, null, null, null,
				null);
		return cursor;
	}

}
