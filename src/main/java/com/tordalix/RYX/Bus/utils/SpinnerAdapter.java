/*
 * Backs a spinner with a list of strings, inflating a spanner_item row for each position and
 * writing its string into txt0.
 */
package com.tordalix.RYX.Bus.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalix.RYX.R;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter
{
	List<String> dataAdapterList;
	Context context;

	/**
	 * The list is kept as passed, not copied, so later edits show after notifyDataSetChanged; the
	 * context must be an Activity because getView casts it.
	 */
	public SpinnerAdapter(List<String> dataAdapterList, Context context)
	{
		this.dataAdapterList = dataAdapterList;
		this.context = context;
	}

	public int getCount()
	{
		return dataAdapterList.size();
	}

	public Object getItem(int position)
	{
		return dataAdapterList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = ((Activity) context).getLayoutInflater().inflate(
				R.layout.spanner_item, parent, false);
		TextView txt = (TextView) v.findViewById(R.id.txt0);
		txt.setText(dataAdapterList.get(position));
		return v;
	}
}
