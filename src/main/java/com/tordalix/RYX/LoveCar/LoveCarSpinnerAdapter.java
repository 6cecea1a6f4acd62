/*
 * Wraps a string array for MySpinnerAdapter. The parent gets one map per name under the key
 * "name", while getItem returns the plain string at that position, so callers receive the name
 * rather than the map.
 */
package com.tordalix.RYX.LoveCar;

import android.content.Context;

import com.tordalix.RYX.MySpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The car-shop pickers' list of names: a MySpinnerAdapter with one "name" row per name. Its item is
 * the name, which the pickers read back through getSelectedItem().
 */
public class LoveCarSpinnerAdapter extends MySpinnerAdapter {
	private final String[] names;

	public LoveCarSpinnerAdapter(String[] names, Context context) {
		super(context, rows(names), 0);
		this.names = names;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	private static List<HashMap<String, String>> rows(String[] names) {
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// A null array gives an empty row list, so the adapter starts with no rows.
		for (String name : names == null ? new String[0] : names) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("name", name);
			rows.add(row);
		}
		return rows;
	}
}
