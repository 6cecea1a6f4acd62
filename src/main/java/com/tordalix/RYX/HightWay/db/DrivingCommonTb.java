/*
 * Searches the DrivingCommon table of the config database by title.
 */
package com.tordalix.RYX.HightWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

public class DrivingCommonTb extends ConfigDBUtil {

	public DrivingCommonTb(Context context) {
		super(context);
	}

	@Override
	public void createTable() {

	}

	/**
	 * 
	 * @param key
	 *            注意非空问题
	 * @return
	 */
	public Cursor selectDrivingCommon(String key) {
		Cursor cursor = null;
		cursor = sqliteDatabase.query("DrivingCommon", null, "title like ?",
				new String[] { "%" + key + "%" }, null, null, null);
		return cursor;
	}

}
