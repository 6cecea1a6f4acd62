/*
 * Shows the passenger's call history as a list sorted by order time. On every resume, onResume
 * clears dataList, refills it from TaxiCallHistoryTb rows as string maps, sorts it with
 * SortByDate, and then either attaches a fresh MyListAdapter or shows the empty-list message. The
 * adapter reads dataList directly, so the list and the adapter must change together. A row tap
 * only records its position in the adapter and asks for a redraw.
 */
package com.tordalix.RYX.taxi.passenger.history;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.TaxiM1Activity;
import com.tordalix.RYX.taxi.db.TaxiCallHistoryTb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PassengerHistoryListActivity extends TaxiM1Activity {

	/**
	 * Rebuilt by onResume and read by the adapter and the comparator through the keys id,
	 * callChoise, carId, carPhone and orderTime; orderTime must hold text that Long.parseLong
	 * accepts.
	 */
	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	private MyListAdapter adapter;
	private TextView textMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.taxi_driver_history);
		((TextView) findViewById(R.id.title_text)).setText("叫车记录");
		listView = (ListView) findViewById(R.id.listView);
		textMsg = (TextView) findViewById(R.id.txt_msg);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		// Cleared first so that coming back to the screen does not append the same rows a second
		// time.
		dataList.clear();
		// 更新数据
		TaxiCallHistoryTb tb = new TaxiCallHistoryTb(context);
		Cursor cursor = tb.queryById("");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					HashMap<String, String> map = new HashMap<String,String>();
					// Each database column is copied under the lower-camel key that getView and
					// SortByDate look up.
					map.put("id", cursor.getString(cursor.getColumnIndex("Id")));
					map.put("callChoise", cursor.getString(cursor.getColumnIndex("CallChoise")));
					map.put("carId", cursor.getString(cursor.getColumnIndex("CarId")));
					map.put("carPhone", cursor.getString(cursor.getColumnIndex("CarPhone")));
					map.put("orderTime",cursor.getString(cursor.getColumnIndex("OrderTime")));
					dataList.add(map);
					cursor.moveToNext();
				}
			}
		}
		tb.close(cursor);
		
		//排序
		Collections.sort(dataList,new SortByDate());
		
		// With no rows, no adapter is set and the message view is shown in place of the list.
		if (dataList.size() > 0) {
			// 初始化adapter
			adapter = new MyListAdapter(context);
			listView.setAdapter(adapter);
		} else {
			textMsg.setVisibility(View.VISIBLE);
			textMsg.setText("暂无记录");
		}
		super.onResume();
	}

	// 数据适配器
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Written by the item click listener and starts at -1 before any tap.
		 */
		int currentIndex = -1;

		public MyListAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return dataList.size();
		}

		/**
		 * Returns the position itself rather than the row map, so code that needs a row's data
		 * must index dataList.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		public int getCurrentIndex() {
			return this.currentIndex;
		}

		public View getView(int position, View m, ViewGroup parent) {
			if (dataList.size() > 0) {
				// Inflates a new row on every call and does not reuse the view passed in.
				m = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.taxi_driver_history_item, parent, false);
				MyWrapper wrapper = new MyWrapper(m);
				m.setTag(wrapper);
				SimpleDateFormat f=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				// A callChoise of "0" shows the fixed customer-service label in place of a car id;
				// any other value shows carId.
				if(dataList.get(position).get("callChoise").equals("0")){
					wrapper.getTextName().setText("客服");
				}else{
					wrapper.getTextName().setText(dataList.get(position).get("carId"));
				}
				// orderTime is read as epoch milliseconds and shown as year/month/day with 24-hour
				// time.
				wrapper.getTextGrade().setText(
						f.format(new Date(Long.parseLong(dataList.get(position).get("orderTime")))));
				wrapper.getTextCall().setText(
						dataList.get(position).get("carPhone"));
			}
			return m;

		}

	}

	// 封装类
	private class MyWrapper {
		/**
		 * Holds one inflated row; each getter looks its TextView up again with findViewById rather
		 * than caching it.
		 */
		View row = null;

		public MyWrapper(View row) {
			this.row = row;
		}

		public View getRow() {
			return row;
		}

		public TextView getTextName() {
			return (TextView) row.findViewById(R.id.text_name);
		}

		// 时间
		public TextView getTextGrade() {
			return (TextView) row.findViewById(R.id.status);
		}

		// 电话
		public TextView getTextCall() {
			return (TextView) row.findViewById(R.id.callPhone);
		}
	}
	
	/*
	 * 排序类
	 */
	private class SortByDate implements Comparator<HashMap<String, String>>{
		@Override
		public int compare(HashMap<String, String> lhs,
				HashMap<String, String> rhs) {
			int flag=0;
			// Compares orderTime as numbers. For 1000 against 2000 the result is -1, so the
			// earlier time sorts first, and equal times return 0.
			if(Long.parseLong(lhs.get("orderTime"))>Long.parseLong(rhs.get("orderTime"))){
				flag=1;
			}else if(Long.parseLong(lhs.get("orderTime"))<Long.parseLong(rhs.get("orderTime"))){
				flag=-1;
			}
			return flag;
		}
		
	}

}
