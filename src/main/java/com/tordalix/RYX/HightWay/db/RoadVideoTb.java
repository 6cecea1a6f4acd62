/*
 * Returns every row of the RoadVideo table from the config database. The caller closes the cursor,
 * and createTable adds nothing.
 */
package com.tordalix.RYX.HightWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

public class RoadVideoTb extends ConfigDBUtil {

	public RoadVideoTb(Context context) {
		super(context);
	}

	@Override
	public void createTable() {

	}

	public Cursor selectRoadVideoTb() {
		Cursor cursor = null;
		cursor = sqliteDatabase.query("RoadVideo", null, null, null, null,
				null, null);
		return cursor;
	}

}
