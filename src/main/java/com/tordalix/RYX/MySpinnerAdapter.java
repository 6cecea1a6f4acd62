/*
 * Adapter over a list of string maps. Each row inflates port_spinner_item and shows the row's
 * "name" value in tv1. Inflated rows keep a small holder in their tag, so reused rows skip the
 * findViewById lookup. The context must be an Activity, since getView casts it to get a layout
 * inflater.
 */
package com.tordalix.RYX;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class MySpinnerAdapter extends BaseAdapter {
	private Context mContext;
	private List<HashMap<String, String>> spinnerList;
	/**
	 * Stored and returned only; nothing in this adapter reads it.
	 */
	private int type;

	public MySpinnerAdapter(Context mContext, List<HashMap<String, String>> spinnerList, int type) {
		this.mContext = mContext;
		this.spinnerList = spinnerList;
		this.type = type;
	}
	
	public int getType() {
		return this.type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getCount() {
		return spinnerList.size();
	}
	/**
	 * Returns the position itself, not the map, so callers need getList or their own list to get
	 * the row data.
	 */
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		final SpinnerAdapter holder;
		if (contentView == null) {
			// Casting to Activity throws if the adapter was built with a non-Activity context.
			contentView = ((Activity)this.mContext).getLayoutInflater().inflate(R.layout.port_spinner_item, parent, false);
			holder = new SpinnerAdapter();
			holder.txt1 = (TextView) contentView.findViewById(R.id.tv1);
			contentView.setTag(holder);
		} else {
			holder = (SpinnerAdapter) contentView.getTag();
		}
		// Guards the empty list, but getCount is 0 then, so getView isn't normally reached.
		if (spinnerList.size()>0) {
			HashMap<String, String> map = spinnerList.get(position);
			holder.txt1.setText(map.get("name"));
		}
		return contentView;
	}
	
	public void setCurrentIndex(int currentIndex) {

	}

	/**
	 * View holder kept in each row's tag. Its name matches the widget interface but it only holds
	 * the row's TextView.
	 */
	private class SpinnerAdapter {
		TextView txt1;
	}
	
}
