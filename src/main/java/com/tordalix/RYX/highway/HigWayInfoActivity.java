/*
 * Shows a titled list of ExitsBean names that another screen hands over through intent extras.
 * actionStart packs the title and the list into an Intent, and getItentData reads them back under
 * the same keys. onCreate runs init before initView, because initView attaches the adapter that
 * init creates. MyAdapter draws one TextView per entry and sets its text size and row height from
 * AdaptiveHelper each time a row is bound.
 */
package com.tordalix.RYX.highway;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;

import java.io.Serializable;
import java.util.List;

public class HigWayInfoActivity extends M1Activity {
	private ListView list_view;
	private TextView text_title;
	private MyAdapter myAdapter;
	private List<ExitsBean> dataList;
	private AdaptiveHelper adaptiveHelper;
	private String titleStr;

	/**
	 * Does nothing when the list is null. The cast needs a serializable List, such as an
	 * ArrayList; any other List throws ClassCastException.
	 */
	public static void actionStart(Context context,String title, List<ExitsBean> exitsBeans) {
		if (exitsBeans!=null) {
			Intent intent = new Intent(context, HigWayInfoActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("exitsBeans", (Serializable) exitsBeans);
			context.startActivity(intent);
		}
	}
 
	/**
	 * The keys "title" and "exitsBeans" must match the ones written in actionStart.
	 */
	private void getItentData(){
		titleStr = getIntent().getStringExtra("title");
		dataList = (List<ExitsBean>) getIntent().getSerializableExtra("exitsBeans");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_higwayinfo);
		// The order matters: initView hands the ListView the adapter that init builds.
		init();
		initView();
	}
	
	private void init(){
		getItentData();
		myAdapter = new MyAdapter();
		adaptiveHelper = new AdaptiveHelper(activity, 640.5f, 360.5f);
	}
	
	private void initView(){
		text_title = (TextView) findViewById(R.id.text_title);
		// The title is optional; without the extra the layout's own text stays.
		if (titleStr!=null) {
			text_title.setText(titleStr);
		}
		list_view=(ListView)findViewById(R.id.list_view);
		list_view.setAdapter(myAdapter);
	}
	
	public void viewClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_back:
			super.backAndCloseInput(null);
			break;
		default:
			break;
		}
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyWrapper wrapper = null;

			// Holder pattern: only new rows are inflated and searched for tv_title, and recycled
			// rows take the holder back from their tag.
			if(convertView == null){
				convertView = activity.getLayoutInflater().inflate(R.layout.highway_info_listitem, parent, false);
				wrapper = new MyWrapper();
				wrapper.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
				convertView.setTag(wrapper);
			}else{
				wrapper = (MyWrapper)convertView.getTag();
			}
			wrapper.tv_title.setText(dataList.get(position).getName());
			// Sizes are applied to new and recycled rows alike, so every row looks the same
			// whatever its origin.
			wrapper.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptiveHelper.getAdaptiveSP(18, 1));
			
			// The params are non-null because inflate was given the parent, which builds layout
			// params even though attachToRoot is false.
			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			params.height = adaptiveHelper.getAdaptiveDP(130, 1);
			convertView.setLayoutParams(params);
			
			return convertView;
		}

		private class MyWrapper {
			private TextView tv_title;
		}
		
	}
	
}
