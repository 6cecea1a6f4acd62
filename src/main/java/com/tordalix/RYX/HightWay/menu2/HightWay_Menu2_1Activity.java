/*
 * Shows a two-tab list screen. Tab 1 lists name and phone rows from RescueInfoTb, and tab 2 lists
 * title and content rows from DrivingCommonTb, each filtered by a search key. Both tabs share one
 * ListView and one dataList. Each loader clears the list, refills it from a cursor, closes the
 * cursor and installs a new adapter that reads the list by position. clickType records the active
 * tab and decides which loader searchClick reruns and whether tapping a row offers to dial its tel
 * value.
 */
package com.tordalix.RYX.HightWay.menu2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.HightWay.db.DrivingCommonTb;
import com.tordalix.RYX.HightWay.db.RescueInfoTb;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HightWay_Menu2_1Activity extends M1Activity {

	ListView listView;
	Button tab1,tab2;
	LinearLayout searchLine1;
	EditText txtKey;
	String key="";
	/**
	 * 1 means the rescue-phone tab and 2 the other tab; the item click only acts when it is 1,
	 * because only tab 1 maps carry a "tel" key.
	 */
	int clickType=1;
	/**
	 * Shared by both adapters and the click listener, and refilled in place by setListView1 or
	 * setListView2, so it always holds the rows of the tab loaded last.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	MyListAdapter1 adapter1;
	MyListAdapter2 adapter2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hightway_menu2_1);
		//显示标题
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("高速救援");
		
		searchLine1=(LinearLayout)findViewById(R.id.searchLine1);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 救援电话列表中点击某行时询问是否拨打该行电话
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				if(clickType==1) {
					new AlertDialog.Builder(context).setTitle("系统提示").setMessage("是否拨打电话?").setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try{
								// arg2 is the tapped position and matches the dataList index,
								// because getView fills row n from entry n. If the call action
								// cannot be started, the exception is caught and a toast is shown
								// instead.
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+dataList.get(arg2).get("tel")));
								startActivity(intent);
							}catch(Exception e){
								Toast.makeText(context, "该设备不支持打电话功能", Toast.LENGTH_SHORT).show();
							}
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
				}
			}
		});

		txtKey=(EditText)findViewById(R.id.txtKey);
		
		tab1=(Button)findViewById(R.id.tab1);
		tab2=(Button)findViewById(R.id.tab2);
		// Starts on tab 1 with an empty key, which matches the initial clickType of 1.
		setListView1(key);
	}

	/**
	 * Clears the search field and key before switching, so the newly chosen tab loads unfiltered.
	 * It then colours the chosen button blue, greys the other and loads that tab's list.
	 */
	public void tabClick(View view){
		txtKey.setText("");
		key="";
		switch(view.getId()) {
			case R.id.tab1:
				clickType=1;
				tab1.setTextColor(getResources().getColor(R.color.tabBlueColor));
				tab2.setTextColor(getResources().getColor(R.color.tabGaryColor));
				setListView1(key);
				break;
			case R.id.tab2:
				clickType=2;
				tab2.setTextColor(getResources().getColor(R.color.tabBlueColor));
				tab1.setTextColor(getResources().getColor(R.color.tabGaryColor));
				setListView2(key);
				break;
		}
	}

	/**
	 * Reruns the current tab's loader with the typed text; an empty field gives the same query as
	 * the initial load.
	 */
	public void searchClick(View view){
		key=txtKey.getText().toString();
		switch(clickType){
			case 1:setListView1(key);break;
			case 2:setListView2(key);break;
		}
	}

	/**
	 * Rebuilds dataList from the RescueInfoTb rows that match key, with one map of name, tel and
	 * id per row. It closes the cursor through the table helper and then sets a freshly created
	 * adapter.
	 */
	public void setListView1(String key){
		dataList.clear();
		RescueInfoTb rescueInfoTb=new RescueInfoTb(context);
		Cursor cursor=rescueInfoTb.selectDrivingCommon(key);
		// The count check skips an empty result. Otherwise moveToFirst, then moveToNext until
		// isAfterLast, visits each row exactly once.
		if(cursor.getCount()>0){
		    cursor.moveToFirst();
		    while(!cursor.isAfterLast()){
	    		HashMap<String, String> map = new HashMap<String, String>();
		    	map.put("name",cursor.getString(cursor.getColumnIndex("name")));
		    	map.put("tel",cursor.getString(cursor.getColumnIndex("tel")));
		    	map.put("id", cursor.getString(cursor.getColumnIndex("id")));
		    	dataList.add(map);
		        cursor.moveToNext();
		    }
		}
        rescueInfoTb.close(cursor);
        adapter1 = new MyListAdapter1(context);
        listView.setAdapter(adapter1);
	}

	/**
	 * Same pattern as setListView1, but it reads id, title and content from DrivingCommonTb, so
	 * maps from this tab have no tel key.
	 */
	public void setListView2(String key){
		dataList.clear();
		DrivingCommonTb drivingCommonTb=new DrivingCommonTb(context);
		Cursor cursor=drivingCommonTb.selectDrivingCommon(key);
		if(cursor.getCount()>0){
		    cursor.moveToFirst();
		    while(!cursor.isAfterLast()){
	    		HashMap<String, String> map = new HashMap<String, String>();
		    	map.put("id", cursor.getString(cursor.getColumnIndex("id")));
		    	map.put("title", cursor.getString(cursor.getColumnIndex("title")));
		    	map.put("content", cursor.getString(cursor.getColumnIndex("content")));
		    	dataList.add(map);
		        cursor.moveToNext();
		    }
		}
        drivingCommonTb.close(cursor);
        adapter2 = new MyListAdapter2(context);
        listView.setAdapter(adapter2);
	}

	/**
	 * Row count and row text come straight from the outer dataList; getItem and getItemId both
	 * return the position itself.
	 */
	private class MyListAdapter1 extends BaseAdapter {
		int currentIndex = -1;
		private Context mContext;

		public MyListAdapter1(Context c) {
			mContext = c;
		}

		public int getCount() {
			return dataList.size();
		}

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
			return currentIndex;
		}

		/**
		 * Inflates a new row on every call, ignoring contentView, and stores the wrapper as the
		 * row's tag. The name goes in txt1 and tel in txt3.
		 */
		public View getView(int position, View contentView, ViewGroup parent) {
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			View row = inflater.inflate(R.layout.hightway_menu2_1_item1, parent, false);
			MyWrapper wrapper = new MyWrapper(row);
			wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);
			row.setTag(wrapper);
			wrapper.getTxt1().setText(dataList.get(position).get("name"));
			wrapper.getTxt3().setText(dataList.get(position).get("tel"));

			return row;
		}
	}

	private class MyListAdapter2 extends BaseAdapter {
		int currentIndex = -1;
		private Context mContext;

		public MyListAdapter2(Context c) {
			mContext = c;
		}

		public int getCount() {
			return dataList.size();
		}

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
			return currentIndex;
		}

		/**
		 * Reuses tab 1's item layout, with title in txt1 and content in txt3.
		 */
		public View getView(int position, View contentView, ViewGroup parent) {
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			View row = inflater.inflate(R.layout.hightway_menu2_1_item1, parent, false);
			MyWrapper wrapper = new MyWrapper(row);
			wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);
			row.setTag(wrapper);
			wrapper.getTxt1().setText(dataList.get(position).get("title"));
			String str=dataList.get(position).get("content");
			// The regex matches a literal backslash followed by n, so stored text containing those
			// two characters gets a real line break. For example, the stored text a\nb shows as
			// "a" and "b" on two lines, after a leading space.
			wrapper.getTxt3().setText(" "+str.replaceAll("\\\\n","\n"));

			return row;
		}
	}
	
	/**
	 * Each getter looks up its view by id on the wrapped row at every call, rather than keeping
	 * the result.
	 */
	private class MyWrapper {
		View row = null;

		public MyWrapper(View row) {
			super();
			this.row = row;
		}

		public View getRow() {
			return row;
		}

		public LinearLayout getLinearTop() {
			return (LinearLayout) row.findViewById(R.id.linear_top);
		}

		public TextView getTxt1() {
			return (TextView) row.findViewById(R.id.txt1);
		}

		public TextView getTxt3() {
			return (TextView) row.findViewById(R.id.txt3);
		}

	}
}
