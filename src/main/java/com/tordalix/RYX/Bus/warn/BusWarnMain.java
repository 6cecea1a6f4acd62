/*
 * Lists the stops of a route as a vertical timeline and opens BusWarnDetail when a stop is tapped.
 * onCreate fills list with fixed stop names and sets the listener; onResume attaches a new
 * MyListAdapter reading that same list, and MyWrapper finds each row's icon, text and connecting
 * line.
 */
package com.tordalix.RYX.Bus.warn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Bus.BusM1Activity;
import com.tordalix.RYX.Bus.MyImageView2;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.List;

public class BusWarnMain extends BusM1Activity
{
	private Context context;
	private ListView listView;
	private MyListAdapter adapter;
	private List<String> list = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_warn);

		context = this;

		((TextView) findViewById(R.id.text_title)).setText("到站提醒");

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The tapped index is stored and the list redrawn, but BusWarnDetail is started
				// with no extra data, so it is not told which stop was chosen.
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();
				Utils.startActivity(context, BusWarnDetail.class);
			}
		});

		list.add("步行15分钟至XX路");
		list.add("香洲总站");
		list.add("桃园新村站");
		list.add("银华新村站");
		list.add("新村");
		list.add("仁恒星园站");
		list.add("南村");
	}

	protected void onResume()
	{
		super.onResume();
		// A new adapter replaces the previous one on each resume; none is attached while the list
		// is empty.
		if (list.size() > 0)
		{
			adapter = new MyListAdapter(context);
			listView.setAdapter(adapter);
		}
	}

	public void btnClick(View view)
	{
		switch (view.getId())
		{
		default:
			return;
		}
	}

	private class MyListAdapter extends BaseAdapter
	{
		int currentIndex = -1;
		private Context mContext;
		
		public MyListAdapter(Context context)
		{
			mContext = context;
		}

		public int getCount()
		{
			return list.size();
		}

		public Object getItem(int position)
		{
			// Gives back the position, not the stop name.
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
			if (list.size() > 0)
			{
				// A fresh row is inflated on every call, so a line hidden on the last stop never
				// carries over into another row.
				convertView = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.bus_select_detail_item, parent, false);
				MyWrapper wr = new MyWrapper(convertView);
				convertView.setTag(wr);

				// First stop gets bus_icon_1, last gets bus_icon_3 with its line hidden so the
				// timeline ends there, others get bus_icon_2; with seven stops, 0 is first, 6
				// last, 1 to 5 middle. A one-entry list matches position 0 first, so its line
				// stays shown.
				if (position == 0)
				{
					wr.getIconImg().setImageResource(R.drawable.bus_icon_1);
				}
				else if (position == list.size() - 1)
				{
					wr.getIconImg().setImageResource(R.drawable.bus_icon_3);
					wr.getIconLine().setVisibility(View.GONE);
				}
				else
				{
					wr.getIconImg().setImageResource(R.drawable.bus_icon_2);
				}

				wr.getIconText().setText(list.get(position));
			}
			return convertView;
		}
	}

	private class MyWrapper
	{
		View row = null;

		public MyWrapper(View row)
		{
			this.row = row;
		}

		public View getRow()
		{
			return row;
		}

		public ImageView getIconImg()
		{
			// The cast requires bus_icon_img in the row layout to be a MyImageView2.
			return (MyImageView2) row.findViewById(R.id.bus_icon_img);
		}

		public TextView getIconText()
		{
			return (TextView) row.findViewById(R.id.bus_icon_text);
		}

		public LinearLayout getIconLine()
		{
			return (LinearLayout) row.findViewById(R.id.linear_line);
		}
	}
}
