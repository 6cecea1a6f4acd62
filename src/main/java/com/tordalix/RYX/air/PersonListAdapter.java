/*
 * Binds the passenger list of a booking screen to a ListView, one row per PersonBean, showing the
 * name, a document-type label looked up in AirUtils.initCodeType, and the document number. Each
 * row's remove icon asks for confirmation. On confirmation it removes that bean from the shared
 * list, refreshes the adapter, resizes the ListView through AirUtils.setListViewHeight, and
 * rewrites the total price as price times the remaining count. Each row's update icon opens the
 * new-person screen when PersonDb's query returns no persons, and the chooser screen otherwise.
 */
package com.tordalix.RYX.air;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.air.person.AirChoisePersonActivity;
import com.tordalix.RYX.air.person.AirNewPersonActivity;
import com.tordalix.RYX.airbean.PersonBean;
import com.tordalix.RYX.airdb.PersonDb;
import com.tordalix.RYX.utils.AirUtils;
import com.tordalix.RYX.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so a removal here also changes the caller's list; setFlightList swaps it
	 * for another.
	 */
	private List<PersonBean> mList;
	private boolean isBusy = false;
	private Context context;
	private ListView listView;
	private Integer choiseIndex = -1;
	private TextView totalPrice;
	private double price;

	public PersonListAdapter(Context context, List<PersonBean> flight,ListView listView,TextView totalPrice,double price) {
		this.mList = flight;
		this.context = context;
		this.listView = listView;
		this.totalPrice = totalPrice;
		this.price = price;
	}

	public int getCount() {
		return mList.size();
	}
	/**
	 * Returns the position itself rather than the PersonBean at that position.
	 */
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyWrapper wrapper = null;
		
		// Only a fresh row is inflated and has its views cached in a MyWrapper tag; recycled rows
		// reuse the cached lookups.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.person_list_item, parent, false);
			wrapper = new MyWrapper();
			
			wrapper.textName = (TextView)convertView.findViewById(R.id.text_name);
			wrapper.codeType = (TextView)convertView.findViewById(R.id.text_code_type);
			wrapper.codeNum = (TextView)convertView.findViewById(R.id.text_code_num);
			wrapper.imgRemove = (ImageView)convertView.findViewById(R.id.img_remove);
			wrapper.btn_update = (ImageView)convertView.findViewById(R.id.btn_update);
			convertView.setTag(wrapper);
		}else {
			wrapper = (MyWrapper) convertView.getTag();
		}
	
		if(mList.size()>0){
			final PersonBean bean= mList.get(position);
			
			
			wrapper.textName.setText(bean.getName());
			String type = bean.getCodeType();
			ArrayList<HashMap<String, String>> codelist = AirUtils.initCodeType();
			// Compares the bean's code type with each entry's value key; the matching entry's name
			// key is the label shown.
			for(HashMap<String, String> map:codelist){
				if(map.get("value").equals(type)){
					wrapper.codeType.setText(map.get("name"));
				}
			}
			wrapper.codeNum.setText(bean.getCodeNum());
			wrapper.imgRemove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setTitle("提示信息").setMessage("确定删除登记人"+bean.getName()+"吗?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mList.remove(bean);
							PersonListAdapter.this.notifyDataSetChanged();
							AirUtils.setListViewHeight(listView);
							// Recomputed from the count: with price 500.0 and 3 rows, removing one
							// leaves 2 rows and the text 1000.0.
							totalPrice.setText(price*mList.size()+"");
						}
					}).setNegativeButton("点错了", null).show();
				}
			});
			wrapper.btn_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonDb db = new PersonDb(context);
					// This local list shadows the field and is used only for its size; the bundle
					// below reads the adapter's list explicitly through PersonListAdapter.this.
					ArrayList<PersonBean> mList = db.queryByid("");
					db.close();
					if(mList.size()==0){
						Utils.startResultActivity(context, null, AirNewPersonActivity.class, 0);
					}else{
						Bundle bd = new Bundle();
						// Passes a new ArrayList holding the adapter's current beans under
						// personList, which AirChoisePersonActivity reads as its starting
						// selection.
						bd.putSerializable("personList", new ArrayList<PersonBean>(PersonListAdapter.this.mList));
						Utils.startResultActivity(context, bd, AirChoisePersonActivity.class,1);
					}
				}
			});
			return convertView;
		}
		return convertView;
	}

	private class MyWrapper {
		TextView textName;
		TextView codeType;
		TextView codeNum;
		ImageView imgRemove;
		ImageView btn_update;
		
	}

	
	public void setFlightList(List<PersonBean> flightList) {
		this.mList = flightList;
	}

	public Integer getChoiseIndex() {
		return choiseIndex;
	}

	public void setChoiseIndex(Integer choiseIndex) {
		this.choiseIndex = choiseIndex;
	}
	
}
