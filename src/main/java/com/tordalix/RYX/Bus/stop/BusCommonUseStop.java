/*
 * Shows a list screen whose rows come from an in-memory list filled once in onCreate. onResume
 * attaches a new adapter whenever the activity comes to the foreground. Tapping a row records its
 * position in that adapter, then opens BusSelectDetail with a title bundle through
 * Utils.startActivity.
 */
package com.tordalix.RYX.Bus.stop;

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

public class BusCommonUseStop extends BusM1Activity{

	private ListView listView;
	private MyListAdapter adapter;
	private List<String> busList=new ArrayList<String>();
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_use_stop);
		context=BusCommonUseStop.this;
		((TextView)findViewById(R.id.text_title)).setText("常用站牌");
		listView=(ListView)findViewById(R.id.listView);
		// The listener reads the adapter field when a tap arrives, so it always uses whichever
		// adapter onResume attached last.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();
				Bundle b=new Bundle();
				b.putString("title", "我的收藏");
				Utils.startActivity(context, b, BusSelectDetail.class);
			}
		});
		
		// Only the number of entries matters for the list, since getView never writes these
		// strings into a row; nine entries give nine rows.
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
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter replaces the old one on every resume, so currentIndex returns to -1 each
		// time.
		if (busList.size()>0) {
			adapter=new MyListAdapter(context);
			listView.setAdapter(adapter);
		}
	}



	private class MyListAdapter extends BaseAdapter{
		/**
		 * -1 means no row has been tapped yet.
		 */
		int currentIndex=-1;
        private Context mContext;
        public MyListAdapter(Context context){
            mContext=context;
        }
		@Override
		public int getCount() {
			return busList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position, not the list string, so getItem(2) gives 2 rather than "3".
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		public void setCurrentIndex(int index){
			currentIndex=index;
		}
		
		public int getCurrentIndex(){
			return currentIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (busList.size()>0) {
				// Each call inflates bus_use_stop_item afresh and tags the new row with a wrapper.
				convertView=((Activity)mContext).getLayoutInflater().inflate(R.layout.bus_use_stop_item, parent, false);
				MyWrapper wrapper=new MyWrapper(convertView);
				convertView.setTag(wrapper);
			}
			return convertView;
		}
	}
	
	
	/**
	 * Keeps one inflated row so later calls can look up its linear_top child by id.
	 */
	private class MyWrapper{
		View row=null;
		public MyWrapper(View row){
			this.row=row;
		}
		
		public View getRow(){
			return row;
		}
		
		public LinearLayout getLinearTop(){
			return (LinearLayout)row.findViewById(R.id.linear_top);
		}
	}
}
