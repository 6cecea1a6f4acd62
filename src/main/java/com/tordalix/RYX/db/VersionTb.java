/*
 * Reads every row of UC_Version from config.db as column-name maps, returning null when the table
 * has no rows.
 */
package com.tordalix.RYX.db;

import android.content.Context;
import android.database.Cursor;

import java.util.List;
import java.util.Map;

public  class VersionTb extends ConfigDBUtil  {
    public VersionTb(Context context){
        super(context);

		createTable();
	}

	@Override
	public void createTable() {
	}

	public List<Map<String, String>> queryVersion() {
		Cursor cu= sqliteDatabase.query("UC_Version", null, 
                null, null, null, null, null);
		// An empty table returns null rather than the empty list cursorToList would give.
		if (cu.getCount()>0) {
			List<Map<String, String>> result = cursorToList(cu);
			cu.close();
			return result;
		}
		else {
			cu.close();
			return null;
		}
	}
}
