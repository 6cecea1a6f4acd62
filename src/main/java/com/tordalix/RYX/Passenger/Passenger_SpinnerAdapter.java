/*
 * Adapter that shows each string of the given array in a port_spinner_item row; the row count is
 * the array length.
 */
package com.tordalix.RYX.Passenger;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalix.RYX.R;

/**
 * Drop-down rows of the station names: one name per row.
 */
public class Passenger_SpinnerAdapter extends BaseAdapter {
	private Context mContext;
	private String[] strs;

	public Passenger_SpinnerAdapter(Context context, String[] strings) {
		mContext = context;
		strs = strings;
	}

	public int getCount() {
		return strs.length;
	}

	/**
	 * Returns the position itself, not the string at it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast requires the context to be an Activity. Recycled rows skip inflation and
			// only get new text.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.port_spinner_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv1)).setText(strs[position]);
		return convertView;
	}
}
