/*
 * Runs a highway toll lookup screen. The user picks a road, then a start exit and an end exit from
 * that road's "Exits" list, plus a vehicle class. A background call to the "CalcHighWay" web
 * service then returns a cost, which is shown in txtSp. All three dropdowns share one overlay
 * ListView, and the adapter's type (1, 2 or 3) tells the item-click handler which level was
 * picked. The indices p1, p2 and p3 record the picks, and a pick resets the levels below it.
 * clickQuery only starts the request once all three are set.
 */
package com.tordalix.RYX.HightWay.menu3;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.HightWay.HightWay_GetHighWay_Action;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 高速收费查询
 */
public class HightWay_Menu3_1Activity extends M1Activity {

	/**
	 * Each header shows the current pick with an arrow drawable: port_spinner_up while its list is
	 * open, port_spinner_down otherwise.
	 */
	private TextView text_spinner1, text_spinner2,text_spinner3;
	/**
	 * Receives the cost string returned by the toll query.
	 */
	TextView txtSp;
	private LinearLayout linear_top, linear_spinner;
	private LinearLayout lin_spinner1, lin_spinner2, lin_spinner3;
	/**
	 * One ListView serves all three dropdowns. spinAdapter is replaced each time a list opens, and
	 * its type decides how onItemClick reads the tapped position.
	 */
	private ListView spinnerListView;
	private MySpinnerAdapter spinAdapter;

	/**
	 * Toggled by tabClick so that only one of the two search layouts is visible.
	 */
	LinearLayout searchLine1, searchLine2;

	RadioButton rb1, rb2, rb3, rb4, rb5;
	Button tab1, tab2;

	// 当前选中的标签页：1或2
	int clickType = 1;

	/**
	 * Set to 1..5 by the radio listener (rb1 gives 1, rb5 gives 5) and sent as CarClass.
	 */
	int carType = 1;

	/**
	 * Picked indices into roadList, stationList1 and stationList2, with -1 meaning nothing is
	 * picked. Picking a road sets p2 and p3 back to -1, and picking a start sets p3 back to -1.
	 */
	int p1 = -1;
	int p2 = -1;
	int p3 = -1;

	/**
	 * Holds which dropdown is open (1..3), or 0 when none is. Tapping the header of the open list
	 * closes it instead of reopening it.
	 */
	int btnChoise = 0;


	/** 高速公路列表 */
	List<HashMap<String, Object>> roadList = new ArrayList<HashMap<String, Object>>();
	/** 出发地列表 */
	List<HashMap<String, Object>> stationList1 = new ArrayList<HashMap<String, Object>>();
	/** 目的地列表 */
	List<HashMap<String, Object>> stationList2 = new ArrayList<HashMap<String, Object>>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hightway_menu3_1);
		((TextView) findViewById(R.id.text_title)).setText("高速收费");

		searchLine1 = (LinearLayout) findViewById(R.id.line1);
		searchLine2 = (LinearLayout) findViewById(R.id.line2);
		txtSp = (TextView) findViewById(R.id.txtSp);

		tab1 = (Button) findViewById(R.id.tab1);
		tab2 = (Button) findViewById(R.id.tab2);

		linear_top = (LinearLayout) findViewById(R.id.list_top);

		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rb5 = (RadioButton) findViewById(R.id.rb5);

		rb1.setOnClickListener(listener);
		rb2.setOnClickListener(listener);
		rb3.setOnClickListener(listener);
		rb4.setOnClickListener(listener);
		rb5.setOnClickListener(listener);

		lin_spinner1 = (LinearLayout) findViewById(R.id.spinner_1);
		lin_spinner2 = (LinearLayout) findViewById(R.id.spinner_2);
		lin_spinner3 = (LinearLayout) findViewById(R.id.spinner_3);

		text_spinner1 = (TextView) findViewById(R.id.text_1);
		text_spinner2 = (TextView) findViewById(R.id.text_2);
		text_spinner3 = (TextView) findViewById(R.id.text_3);
		linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
		// Tapping the overlay outside the list closes it, resets all arrows to down and marks no
		// list as open.
		linear_spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				text_spinner3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
			}
		});
		spinnerListView = (ListView) findViewById(R.id.list_spinner);

		spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With type 1 the position indexes roadList. With type 2 it indexes stationList1,
				// and with type 3 it indexes stationList2.
				if(spinAdapter.getType() == 1){
					// For example, picking the road at position 2 gives p1=2 and p2=p3=-1, so
					// clickQuery will ask for a start exit until both exits are picked again.
					p1 = position;
					p2 = -1;
					p3 = -1;
					text_spinner1.setText(roadList.get(position).get("Name").toString());
					text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
					//初始化2、3级联动
					stationList1 = (List<HashMap<String, Object>>) roadList.get(position).get("Exits");
					stationList2 = (List<HashMap<String, Object>>) roadList.get(position).get("Exits");
					spinAdapter = new MySpinnerAdapter(context,stationList1, 2);
					spinnerListView.setAdapter(spinAdapter);
					spinAdapter = new MySpinnerAdapter(context,stationList2, 3);
					spinnerListView.setAdapter(spinAdapter);
					text_spinner2.setText("请选择出发地");
				}else if(spinAdapter.getType() == 2){
					p2 = position;
					p3 = -1;
					text_spinner2.setText(stationList1.get(position).get("Name").toString());
					text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
					text_spinner3.setText("请选择目的地");
				}else if(spinAdapter.getType() == 3){
					p3 = position;
					text_spinner3.setText(stationList2.get(position).get("Name").toString());
					text_spinner3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				}
				// Every pick closes the overlay and clears btnChoise, so the next header tap opens
				// a list.
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
			}
		});

		// Loads the road list through the shared action only when its static list is still empty.
		// initSp1 then reads the result.
		if (HightWay_GetHighWay_Action.roadList.isEmpty()) HightWay_GetHighWay_Action.getInstance().onCreate(context, sysApplication);
		initSp1();
		initSp2();
		initSp3();
	}
	//初始化高速公路列表
	public void initSp1(){
		// If the road list is still empty, no adapter is set here. menuClick sets one whenever the
		// road header is tapped.
		p1 = -1;
		roadList = HightWay_GetHighWay_Action.getInstance().getRoadList();
		if(roadList.size()>0){
			spinAdapter = new MySpinnerAdapter(context,roadList,1);
			spinnerListView.setAdapter(spinAdapter);
		}
	}

	public void initSp2(){
		// Clears the start list and its pick. At creation this list is still the empty ArrayList
		// created with the field.
		p2 = -1;
		stationList1.clear();
	}

	public void initSp3(){
		p3 = -1;
		stationList2.clear();
	}
	
	/**
	 * Takes a View and switches on its id so it can serve as a click handler for both tab buttons.
	 * Switching to tab 2 also hides any open dropdown.
	 */
	public void tabClick(View view) {
		switch (view.getId()) {
		case R.id.tab1:
			clickType = 1;
			tab1.setTextColor(getResources().getColor(R.color.tabBlueColor));
			tab2.setTextColor(getResources().getColor(R.color.tabGaryColor));
			searchLine1.setVisibility(View.VISIBLE);
			searchLine2.setVisibility(View.GONE);
			break;
		case R.id.tab2:
			clickType = 2;
			linear_spinner.setVisibility(View.GONE);
			tab2.setTextColor(getResources().getColor(R.color.tabBlueColor));
			tab1.setTextColor(getResources().getColor(R.color.tabGaryColor));
			searchLine2.setVisibility(View.VISIBLE);
			searchLine1.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps the five radio buttons mutually exclusive by hand: it checks the tapped one and
	 * unchecks the other four.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb1:
				carType = 1;
				rb1.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				break;
			case R.id.rb2:
				carType = 2;
				rb2.setChecked(true);
				rb1.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				break;
			case R.id.rb3:
				carType = 3;
				rb3.setChecked(true);
				rb2.setChecked(false);
				rb1.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				break;
			case R.id.rb4:
				carType = 4;
				rb4.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb1.setChecked(false);
				rb5.setChecked(false);
				break;
			case R.id.rb5:
				carType = 5;
				rb5.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb1.setChecked(false);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Checks the picks in order and reports only the first one missing. For example, p1=0, p2=3,
	 * p3=-1 shows the destination prompt.
	 */
	public void clickQuery(View view) {
		if(p1<0){
			Toast.makeText(context, "请选择高速路段", Toast.LENGTH_SHORT).show();
			return;
		}
		if(p2<0){
			Toast.makeText(context, "请选择出发地", Toast.LENGTH_SHORT).show();
			return;
		}
		if(p3<0){
			Toast.makeText(context, "请选择目的地", Toast.LENGTH_SHORT).show();
			return;
		}
		MyAsyc3 geAsyc3 = new MyAsyc3();
		geAsyc3.execute("");
	}
	
	/**
	 * 创建进度对话框：97为定位提示，98为查询提示
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		ProgressDialog mProgressDialog1 = null;

		switch (id) {
		case 97:
			mProgressDialog1 = new ProgressDialog(this);
			mProgressDialog1.setMessage(getString(R.string.log_Gps));
			mProgressDialog1.setIndeterminate(true);
			mProgressDialog1.setCancelable(false);
			mProgressDialog1
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.cancel();
							}
							return true;
						}
					});
			dialog = mProgressDialog1;
			break;
		case 98:
			mProgressDialog1 = new ProgressDialog(this);
			mProgressDialog1.setMessage(getString(R.string.log_progress));
			mProgressDialog1.setIndeterminate(true);
			mProgressDialog1.setCancelable(false);
			mProgressDialog1
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.cancel();
							}
							return true;
						}
					});
			
			dialog = mProgressDialog1;
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Toggles one of the three dropdowns. The road list can always open, but the start list needs
	 * p1 set and the destination list needs p2 set. Otherwise a toast is shown and the open list
	 * is left unchanged.
	 */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_1:

			if (btnChoise != 1) {
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				text_spinner3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_up, 0);
				// A new adapter is built from roadList on every open, so the list reflects the
				// current roadList reference.
				spinAdapter = new MySpinnerAdapter(context,roadList,1);
				linear_spinner.setVisibility(View.VISIBLE);
				// Gravity is left, center or right for lists 1, 2 and 3. The top weight grows
				// 0.09, 0.18, 0.28 with the column, which places the overlay under its header.
				linear_spinner.setGravity(Gravity.LEFT);
				spinnerListView.setAdapter(spinAdapter);
				btnChoise = 1;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear_top
						.getLayoutParams();
				lp.weight = 0.09f;
				linear_top.setLayoutParams(lp);
			} else {
				linear_spinner.setVisibility(View.GONE);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				btnChoise = 0;
			}
			break;
		case R.id.spinner_2:
			if (btnChoise != 2) {
				if(p1<0){
					Toast.makeText(context, "请选择高速路段", Toast.LENGTH_SHORT).show();
					return;
				}
				
				spinAdapter = new MySpinnerAdapter(context,stationList1, 2);
				linear_spinner.setVisibility(View.VISIBLE);
				linear_spinner.setGravity(Gravity.CENTER_HORIZONTAL);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				text_spinner3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_up, 0);
				spinnerListView.setAdapter(spinAdapter);
				btnChoise = 2;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear_top
						.getLayoutParams();
				lp.weight = 0.18f;
				linear_top.setLayoutParams(lp);
			} else {
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
			}
			break;
		case R.id.spinner_3:
			if (btnChoise != 3) {
				if(p2<0){
					Toast.makeText(context, "请选择出发地", Toast.LENGTH_SHORT).show();
					return;
				}
				spinAdapter = new MySpinnerAdapter(context,stationList2, 3);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				text_spinner3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_up, 0);
				linear_spinner.setVisibility(View.VISIBLE);
				linear_spinner.setGravity(Gravity.RIGHT);
				spinnerListView.setAdapter(spinAdapter);
				btnChoise = 3;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear_top
						.getLayoutParams();
				lp.weight = 0.28f;
				linear_top.setLayoutParams(lp);
			} else {
				text_spinner3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.port_spinner_down, 0);
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
			}
			break;
		}
	}

	/**
	 * Performs the toll request off the UI thread. The result travels in the charge field rather
	 * than the return value, since doInBackground always returns null.
	 */
	public class MyAsyc3 extends AsyncTask<String, String, String> {

		String charge = "";
		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> map = new HashMap<String, String>();

			String method = "CalcHighWay";
			// Reads p2, p3 and carType as they are when the task runs. Start and End are the Id
			// values of the picked exit entries.
			map.put("Start", stationList1.get(p2).get("Id").toString());
			map.put("End", stationList2.get(p3).get("Id").toString());
			map.put("CarClass", carType + "");
			// Every parameter other than Start, End and CarClass is sent as the fixed string "0".
			map.put("CarType", "0");
			map.put("CarSwitch", "0");
			map.put("CarWeight", "0");
			map.put("BSZ", "0");
			map.put("Is0A", "0");

			try {
				// The response is parsed as JSON and the cost is read from Body.Cost. Any
				// exception, from the request or from parsing, leaves charge as "", which
				// onPostExecute treats as no result.
				String result = WebServiceUtil.webServiceRequestTemplate(context,sysApplication, method, map);
				System.out.println(result);
				JSONObject json = new JSONObject(result);
				JSONObject json2 = json.getJSONObject("Body");
				charge = json2.getString("Cost");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// removeDialog drops the cached dialog 98, so the next showDialog(98) builds a fresh
			// one.
			removeDialog(98);
			// A blank cost or the literal text "null" gives the no-result toast. For example, Cost
			// "35" is shown in txtSp as "35".
			if (charge.trim().equals("") || charge.trim().equals("null")) {
				Toast.makeText(context, "暂无查询结果", Toast.LENGTH_SHORT).show();
			} else {
				txtSp.setText(charge);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(98);
			super.onPreExecute();
		}

	}

	/**
	 * Feeds the shared overlay ListView from a list of maps. Each entry must hold a non-null
	 * "Name", and type records which dropdown level the list belongs to.
	 */
	public class MySpinnerAdapter extends BaseAdapter{

		private int type;

		private Context mContext;
		/** 下拉列表数据 */
		private List<HashMap<String, Object>> spinnerList;
		
		public MySpinnerAdapter(Context context,List<HashMap<String, Object>> list, int type) {
			mContext = context;
			spinnerList = list;
			this.type = type;
		}
		
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			return spinnerList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int index) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpinnerAdapter holder = null;
			
			if (convertView == null) {
				// Inflating through getLayoutInflater requires mContext to be an Activity.
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.port_spinner_item, parent, false);
				holder = new SpinnerAdapter();
				holder.txt1 = (TextView) convertView.findViewById(R.id.tv1);
				convertView.setTag(holder);
			} else {
				holder = (SpinnerAdapter) convertView.getTag();
			}
			
			// With an empty list getCount is 0, so this branch is not normally reached without
			// data.
			if(spinnerList.size()>0){
				HashMap<String, Object> map = spinnerList.get(position);
				holder.txt1.setText(map.get("Name").toString());
			}

			return convertView;

		}

		/**
		 * Row holder kept in the view's tag so that recycled rows skip findViewById.
		 */
		private class SpinnerAdapter {
			TextView txt1;
		}
	}
	
	
}
