/*
 * Shows a list of strings, one per row, with each row's text made from a fixed prefix given to the
 * constructor followed by the item, placed in a single text view of an inflated row layout.
 */
package com.tordalix.RYX.RealWay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalix.RYX.R;

import java.util.List;

public class AreaListAdapter extends BaseAdapter {
	/**
	 * Starts at -1 and is read and written only through getCurrentIndex and setCurrentIndex.
	 */
	int currentIndex = -1;
	private Context mContext;
	String name="";
	List<String> dataList;

	public AreaListAdapter(Context context, List<String> data,String str) {
		mContext = context;

		// The list is kept by reference, not copied, so changes the caller makes show up after
		// notifyDataSetChanged.
		dataList = data;
		this.name=str;
		
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class MyWrapper {
		View row = null;
		TextView txt1, txt3;
		LinearLayout linearTop;
	}

	public void setCurrentIndex(int position) {
		currentIndex = position;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view = contentView;

		MyWrapper wrapper = null;
		if (view == null) {
			// Casts mContext to Activity for its inflater; only txt3 is looked up and cached in
			// the tag.
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.realway_myroad_item2, parent, false);
			wrapper = new MyWrapper();
			wrapper.txt3 = (TextView) view.findViewById(R.id.txt3);
			view.setTag(wrapper);
		} else {
			wrapper = (MyWrapper) view.getTag();
		}

		if (dataList.size() > 0) {
			String str=name+dataList.get(position);
			setViewByWrapper(str, wrapper);
			view.setBackgroundResource(R.drawable.realway_list_item1);
		}
		return view;
	}

	private void setViewByWrapper(String str, MyWrapper wrapper) {
		wrapper.txt3.setText(str);
	}
}
