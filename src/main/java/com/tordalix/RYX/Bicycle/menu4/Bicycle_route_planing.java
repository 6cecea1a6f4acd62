/*
 * Shows a route as a vertical list of stops. onCreate fills list with fixed entries, onResume
 * attaches a MyListAdapter that reads that list, and the adapter uses MyWrapper to reach each
 * row's icon, text and connecting line. The first stop, the last stop and the ones between get
 * different icons, and the last row hides its line so the route ends there.
 */
package com.tordalix.RYX.Bicycle.menu4;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.List;

public class Bicycle_route_planing  extends M1Activity{
	private ListView listView;
	private MyListAdapter adapter;
	/**
	 * Shared by the activity and the adapter; the adapter reads it directly for its count, icons
	 * and text, so it must be filled before the adapter is attached.
	 */
	private List<String> list=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_route_planing);
		
		listView=(ListView)findViewById(R.id.bicycle_route_planing_listview);
		// Seven entries are added, in route order; their position decides the icon each row shows.
		list.add("步行15分钟至XX路");
		list.add("香洲总站");
		list.add("桃园新村站");
		list.add("银华新村站");
		list.add("新村");
		list.add("仁恒星园站");
		list.add("南村");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so the list already holds its seven entries. A new adapter
		// is built on every resume.
		if(list.size()>0){
			// context is not declared here. getView casts it to Activity to inflate rows, so it
			// must be an Activity.
			adapter=new MyListAdapter(context);
			listView.setAdapter(adapter);
		}
	}
	
	public void bicycle_route_planing_onClicked(View v){
	}
	@Override
	public void back(View view) {
		finish();
	}
	/**
	 * Serves rows straight from the outer list; the number of rows is list.size().
	 */
	private class MyListAdapter extends BaseAdapter{
		private Context mContext;
		/**
		 * Starts at -1 and is changed only through setCurrentIndex; nothing in getView reads it.
		 */
		int currentIndex=-1;
		
        public MyListAdapter(Context context){
        	mContext=context;
        }
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		public void setCurrentIndex(int index){
			this.currentIndex=index;
		}
		public int getCurrentIndex(){
			return this.currentIndex;
		}
		
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if(list.size()>0){
				contentView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.bus_select_detail_item, parent, false);
				MyWrapper wrapper=new MyWrapper(contentView);
				contentView.setTag(wrapper);
				if(position==0){
					wrapper.getIconImg().setImageResource(R.drawable.bus_icon_1);
				}
				else if(position==(list.size()-1)){
					wrapper.getIconImg().setImageResource(R.drawable.bus_icon_3);
					wrapper.getIconLine().setVisibility(View.GONE);
				}
				else{
					wrapper.getIconImg().setImageResource(R.drawable.bus_icon_2);
				}
				wrapper.getIconText().setText(list.get(position));
			}
			return contentView;
		}
	}
	
	
	/**
	 * Wraps one inflated row; each getter runs findViewById on that row again each time it is
	 * called.
	 */
	private class MyWrapper{
		View row=null;
		public MyWrapper(View row){
			this.row=row;
		}
		public View getRow(){
			return this.row;
		}
		public ImageView getIconImg(){
			return (ImageView)this.row.findViewById(R.id.bus_icon_img);
		}
		public TextView getIconText(){
			return (TextView)this.row.findViewById(R.id.bus_icon_text);
		}
		public LinearLayout getIconLine(){
			return (LinearLayout)this.row.findViewById(R.id.linear_line);
		}
	}
}
