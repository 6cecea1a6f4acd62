/*
 * Lets the user pick passengers from the persons that PersonDb's query returns, starting from the
 * selection passed in under personList. onCreate reads that selection and binds the views.
 * onResume reloads the saved persons each time the screen shows and hands them, with the
 * selection, to a ChoisePersonAdapter, which adds and removes beans in the selection list in
 * place. finishClick returns that same list with result code 2.
 */
package com.tordalix.RYX.air.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.airbean.PersonBean;
import com.tordalix.RYX.airdb.PersonDb;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.utils.Utils;

import java.util.ArrayList;

public class AirChoisePersonActivity extends M1Activity {
	
	TextView textNewPerson;
	ListView listView;
	LinearLayout layoutList;
	ArrayList<PersonBean> totalList;
	ArrayList<PersonBean> choiseList;
	ChoisePersonAdapter adapter;
	
	String title = "选择登记人";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_choise_person);
		
		// 标题
		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(title);
		((ImageView) findViewById(R.id.btn_title_favorite)).setVisibility(View.GONE);
		
		// Must be set before onResume builds the adapter, which receives this list by reference.
		this.choiseList = (ArrayList<PersonBean>) getIntent().getSerializableExtra("personList");
		initUi();
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to this screen, so persons saved or edited on another screen appear
		// once the database is re-read.
		initData();
		super.onResume();
	}
	
	private void initUi(){ 
		textNewPerson = (TextView) findViewById(R.id.newPerson);
		textNewPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startResultActivity(context, null, AirNewPersonActivity.class, 0);		
			}
		});
		
		layoutList = (LinearLayout) findViewById(R.id.layout_list);
		listView = (ListView) findViewById(R.id.listView);

	}

	private void initData(){
		PersonDb db = new PersonDb(context);
		totalList = db.queryByid("");
		db.close();
		if(totalList.size()==0){
			layoutList.setVisibility(View.GONE);
		}else{
			layoutList.setVisibility(View.VISIBLE);
			// The adapter is created once; later reloads pass it the new list and notify it
			// instead of setting a new adapter.
			if(adapter==null){
				adapter = new ChoisePersonAdapter(context,totalList,choiseList);
				listView.setAdapter(adapter);
			}else{
				adapter.setFlightList(totalList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 comes from AirNewPersonActivity after it saves a person. Removing first
		// keeps a bean equal to the saved one from appearing twice, and the saved one goes to the
		// end of the list.
		if(1==resultCode){
			PersonBean bean = (PersonBean) data.getSerializableExtra("bean");
			totalList.remove(bean);
			totalList.add(bean);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void finishClick(View v){
		Intent data = new Intent();
		Bundle bd = new Bundle();
		bd.putSerializable("personList", choiseList);
		data.putExtras(bd);
		setResult(2, data);
		ScreenManager.getScreenManager().popActivity();
	}
	
}
