/*
 * Binds each saved PersonBean to a row with its name, document-type label and number, plus a check
 * icon whose state follows membership in the shared selection list. AirChoisePersonActivity owns
 * the selection list, and this adapter changes it in place. Rendering a row swaps in that row's
 * bean for an equal one already selected, and tapping the icon adds or removes the bean. The
 * change icon opens AirNewPersonActivity with the row's bean for editing.
 */
package com.tordalix.RYX.air.person;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.airbean.PersonBean;
import com.tordalix.RYX.utils.AirUtils;
import com.tordalix.RYX.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoisePersonAdapter extends BaseAdapter {

	/**
	 * Rows are read from this list; setFlightList replaces it when the activity reloads.
	 */
	private List<PersonBean> mList;
	private Context context;
	private Integer choiseIndex = -1;
	private List<PersonBean> choiseList;

	public ChoisePersonAdapter(Context context, List<PersonBean> flight,List<PersonBean> choiseList) {
		this.mList = flight;
		this.context = context;
		this.choiseList = choiseList;
	}

	public int getCount() {
		return mList.size();
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyWrapper wrapper = null;
		
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.choise_person_item, parent, false);
			wrapper = new MyWrapper();
			
			wrapper.textName = (TextView)convertView.findViewById(R.id.text_name);
			wrapper.codeType = (TextView)convertView.findViewById(R.id.text_code_type);
			wrapper.codeNum = (TextView)convertView.findViewById(R.id.text_code_num);
			wrapper.imgCheck = (ImageView)convertView.findViewById(R.id.img_remove);
			wrapper.imgChange = (ImageView)convertView.findViewById(R.id.img_change);
			convertView.setTag(wrapper);
		}else {
			wrapper = (MyWrapper) convertView.getTag();
		}
		
		if(mList.size()>0){
			final PersonBean bean= mList.get(position);
			wrapper.textName.setText(bean.getName());
			
			String type = bean.getCodeType();
			ArrayList<HashMap<String, String>> codelist = AirUtils.initCodeType();
			for(HashMap<String, String> map:codelist){
				if(map.get("value").equals(type)){
					wrapper.codeType.setText(map.get("name"));
				}
			}
			
			
			wrapper.codeNum.setText(bean.getCodeNum());
			// The icon's tag holds the row's checked state as a Boolean. It is reset first because
			// a recycled row still carries the previous row's tag.
			wrapper.imgCheck.setTag(false);
			// replace a matching selected entry with this row's instance and mark it checked
			for(PersonBean mBean:choiseList){
				if(mBean.equals(bean)){
					choiseList.remove(mBean);
					// Swapping in this row's instance means the list the activity returns holds
					// the beans just read from the database.
					choiseList.add(bean);
					wrapper.imgCheck.setTag(true);
					// Breaking right after the list is changed ends the for-each loop before its
					// iterator can detect the change and throw ConcurrentModificationException.
					break;
				}
			}
			if((Boolean)wrapper.imgCheck.getTag()){
				wrapper.imgCheck.setImageResource(R.drawable.img_air_choise_d);
			}else{
				wrapper.imgCheck.setImageResource(R.drawable.img_air_choise_u);
			}
			wrapper.imgCheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView img = (ImageView)v;
					// Reads the state from the tag set during rendering, flips it, and updates the
					// icon and the selection list to match.
					if((Boolean)v.getTag()){
						choiseList.remove(bean);
						img.setImageResource(R.drawable.img_air_choise_u);
						v.setTag(false);
					}else{
						choiseList.add(bean);
						img.setImageResource(R.drawable.img_air_choise_d);
						v.setTag(true);
					}
				}
			});
			wrapper.imgChange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putSerializable("person", bean );
					// AirNewPersonActivity saves the edited bean, and AirChoisePersonActivity
					// re-reads the database in onResume when this screen returns.
					Utils.startActivity(context, bd, AirNewPersonActivity.class);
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
		ImageView imgCheck;
		ImageView imgChange;
		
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
	
	/**
	 * Replaces the list the check icons edit; the activity sees the changes only if it holds this
	 * same list.
	 */
	public void setChoiseList(List<PersonBean> choiseList){
		this.choiseList = choiseList;
	}
	
}
