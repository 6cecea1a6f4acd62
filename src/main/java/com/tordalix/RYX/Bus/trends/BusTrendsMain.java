/*
 * Shows a list of bus-status rows whose top strip is coloured by position, and opens
 * BusSelectDetail titled 公交动态 when a row is tapped. onCreate fills busList and sets the click
 * listener; onResume then builds a MyListAdapter over that same list, so the listener's adapter
 * field is only set once the screen has resumed.
 */
package com.tordalix.RYX.Bus.trends;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Bus.BusM1Activity;
import com.tordalix.RYX.Bus.select.BusSelectDetail;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交动态
 *
 */
public class BusTrendsMain extends BusM1Activity
{
	/**
	 * Kept so the anonymous listener and the adapter can reach the activity to launch screens and
	 * inflate rows.
	 */
	private Context context;
	private ListView listView;
	private MyListAdapter adapter;
	private List<String> busList = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_trends);

		context = this;

		((TextView) findViewById(R.id.text_title)).setText("公交动态");

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();
				Bundle b = new Bundle();
				b.putString("title","公交动态");
				Utils.startActivity(context, b, BusSelectDetail.class);
			}
		});

		// Six of the nine entries are equal; rows show no text, only a colour chosen by index, so
		// only the count matters.
		busList.add("1");
		busList.add("2");
		busList.add("3");
		busList.add("4");
		busList.add("4");
		busList.add("4");
		busList.add("4");
		busList.add("4");
		busList.add("4");
	}

	protected void onResume()
	{
		super.onResume();
		// A new adapter replaces the previous one on every resume; none is attached while the list
		// is empty.
		if (busList.size() > 0)
		{
			adapter = new MyListAdapter(context);
			listView.setAdapter(adapter);
		}
	}
	
	private class MyListAdapter extends BaseAdapter
	{
		/**
		 * -1 means no row has been tapped yet.
		 */
		int currentIndex = -1;
		private Context mContext;
		public MyListAdapter(Context context)
		{
			mContext = context;
		}

		public int getCount()
		{
			return busList.size();
		}

		/**
		 * Gives back the position, not the entry in busList.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public void setCurrentIndex(int index)
		{
			currentIndex = index;
		}

		public int getCurrentIndex()
		{
			return currentIndex;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Every call inflates a new row and ignores convertView, so rows are never reused.
			if (busList.size() > 0)
			{
				convertView = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.bus_select_item, parent, false);
				MyWrapper wr = new MyWrapper(convertView);
				convertView.setTag(wr);
				// Positions 0 and 2 use bus_list_y, 1 uses bus_list_g, 3 uses bus_list_r, and all
				// from 4 up fall to bus_list_g, e.g. positions 4 to 8 with nine entries.
				switch (position)
				{
				case 0:
					wr.getLinearTop().setBackgroundResource(
							R.drawable.bus_list_y);
					break;
					
				case 1:
					wr.getLinearTop().setBackgroundResource(
							R.drawable.bus_list_g);
					break;
					
				case 2:
					wr.getLinearTop().setBackgroundResource(
							R.drawable.bus_list_y);
					break;
					
				case 3:
					wr.getLinearTop().setBackgroundResource(
							R.drawable.bus_list_r);
					break;
					
				default:
					wr.getLinearTop().setBackgroundResource(
							R.drawable.bus_list_g);
					break;
				}
			}
			return convertView;
		}
	}

	private class MyWrapper {
		View row = null;

		public MyWrapper(View row) {
			this.row = row;
		}

		public View getRow() {
			return row;
		}

		public LinearLayout getLinearTop() {
			return (LinearLayout) row.findViewById(R.id.linear_top);
		}
	}
}
