/*
 * Adapter over a list of maps. Each row shows the map's "name" value in a port_spinner_item, and
 * getItem returns the whole map.
 */
package com.tordalix.RYX.air;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the drop-down lists (popview): each row shows the "name" entry of its map.
 */
public class AutoCompleteAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> mList;

	public AutoCompleteAdapter(Context context, ArrayList<HashMap<String, String>> mList) {
		this.context = context;
		// The list is kept by reference, so changes the owner makes appear after
		// notifyDataSetChanged; MyAutoCompleteTextView fills its showList this way.
		this.mList = mList;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused, and only their text changes.
			convertView = LayoutInflater.from(context).inflate(R.layout.port_spinner_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv1)).setText(mList.get(position).get("name"));
		return convertView;
	}
}
