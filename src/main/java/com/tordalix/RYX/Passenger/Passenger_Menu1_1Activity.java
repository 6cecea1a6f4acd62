/*
 * Searches passenger tickets from a departure city picked in a dropdown to a destination typed in
 * an edit text, and lists the results. Passenger_GetStation_Action is set up in onCreate before
 * its city names are read, and the dropdown is built from those names. Tapping the search image
 * turns the city name into a city code and starts a MyAsync task. That task clears dataList, calls
 * the GetTickets web service off the UI thread and hands the parsed rows back to dataList.
 * MySpinnerAdapter1 reads dataList directly, so the list shows whatever the last finished search
 * left there.
 */
package com.tordalix.RYX.Passenger;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.MyToast;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Passenger_Menu1_1Activity extends M1Activity {
	String title = "客运好行";
	/**
	 * Holds the names shown in the city dropdown; onCreate and menuClick reload it, and the
	 * dropdown's item click indexes into it, so it must be the same array the dropdown adapter was
	 * built from.
	 */
	String[] cityNames = {""};

	private Passenger_SpinnerAdapter spinAdapter;
	private ListView spinnerListView;
	private LinearLayout linear_spinner, linear_top, linear_spinner_detail;
	private TextView text_spinner1;
	private EditText text_spinner2;
	ListView listView;
	MyAsync async;
	MySpinnerAdapter1 adapter1;
	String cityS, aeraS;
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	ImageView startSearch;
	/**
	 * Tracks the city dropdown: 1 while it is open, 0 when it is closed; menuClick toggles on it,
	 * and every path that closes the dropdown sets it back to 0.
	 */
	int btnChoise = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_menu1_1);
		// Must run before getCityNames so that the station data is loaded for this context.
		Passenger_GetStation_Action.getInstance().onCreate(context, sysApplication);
		cityNames = Passenger_GetStation_Action.getCityNames();
		TextView TextTitle = (TextView) findViewById(R.id.text_title);
		TextTitle.setText(title);

		text_spinner1 = (TextView) findViewById(R.id.text_1);
		text_spinner2 = (EditText) findViewById(R.id.text_2);

		linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
		linear_spinner_detail = (LinearLayout) findViewById(R.id.linear_spinner_detail);

		// Tapping the area around the dropdown closes it and turns both arrows back down.
		linear_spinner_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_down, 0);
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_down, 0);
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;

			}
		});

		spinnerListView = (ListView) findViewById(R.id.list_spinner);
		spinnerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						linear_spinner.setVisibility(View.GONE);
						btnChoise = 0;
						text_spinner1.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, R.drawable.port_spinner_down, 0);
						// position maps straight into cityNames, which lines up with the list
						// because menuClick builds spinAdapter from this same array.
						text_spinner1.setText(cityNames[position]);
					}
				});

		linear_top = (LinearLayout) findViewById(R.id.list_top);

		startSearch = (ImageView) findViewById(R.id.startSearch);
		startSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityS = text_spinner1.getText().toString();
				aeraS = text_spinner2.getText().toString();
				// The typed city name is replaced by its code, and String.valueOf turns whatever
				// getCityCodes returns into the text sent as the request's Start field.
				cityS = String.valueOf(Passenger_GetStation_Action.getInstance()
						.getCityCodes(cityS));
				// An empty destination stops the search with a toast; the city field is not
				// checked here.
				if ("".equals(aeraS)) {
					MyToast.getInstance(context).showTextToast("请输入目的地");
				} else {
					// A new task is made for each search because an AsyncTask instance can run
					// only once.
					async = new MyAsync();
					async.execute("");
				}
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		adapter1 = new MySpinnerAdapter1();
		listView.setAdapter(adapter1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {

			}
		});

	}

	public class MyAsync extends AsyncTask<String, String, String> {
		// rows this task parses; they reach dataList on the UI thread
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected String doInBackground(String... str) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Start carries the city code and End the raw destination text, both read from the
			// fields set by the search click.
			map.put("Start", cityS);
			map.put("End", aeraS);

			getData(map, "GetTickets", "");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so dataList, which the adapter reads, is never changed from
			// the background thread.
			dataList.addAll(rows);
			// The no-data message appears only when dataList is empty.
			if (dataList.size() > 0) {
				adapter1.notifyDataSetChanged();
			} else {
				MyToast.getInstance(context).showTextToast("查无资料");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing and notifying before the request empties the list on screen at once, so a
			// failed search leaves it empty instead of showing the previous results.
			dataList.clear();
			adapter1.notifyDataSetChanged();
		}

		public void getData(HashMap<String, String> map, String method,
				String listTag) {
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(
						context, sysApplication, method, map);
				System.out.println(strResult);
				JSONObject object = new JSONObject(strResult);
				// Expects a reply shaped like {"Body":{"Records":[...]}}; any other shape throws
				// before the loop, and no rows are added.
				object = object.getJSONObject("Body");
				JSONArray jsonArray = object.getJSONArray("Records");

				int len = jsonArray.length();
				// Old results were cleared in onPreExecute. If a field is
				// missing partway through the loop, getData throws, the exception is caught below,
				// and the task keeps only the rows read so far.
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Each record becomes a map of eight string fields, and getView reads
						// seven of them by these same keys.
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("CarType", jsonObject.getString("CarType"));
						tempmap.put("StartStation",
								jsonObject.getString("StartStation"));
						tempmap.put("Destination",
								jsonObject.getString("Destination"));
						tempmap.put("TerminalStation",
								jsonObject.getString("TerminalStation"));
						tempmap.put("Price", jsonObject.getString("Price"));
						tempmap.put("StartUtc", jsonObject.getString("StartUtc"));
						tempmap.put("Remaind", jsonObject.getString("Remaind"));
						tempmap.put("LineType", jsonObject.getString("LineType"));
						rows.add(tempmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class MySpinnerAdapter1 extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map, so callers that need a row's data must
			// index dataList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int position) {
		}

		/**
		 * View holder kept in each row's tag, so recycled rows skip the findViewById calls.
		 */
		private class SpinnerAdapter {
			TextView txt1, txt2, txt3, txt4, text0_1, text0_2, text0_3;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			View view = contentView;
			SpinnerAdapter wrapper = null;
			if (view == null) {
				// Casts the context to Activity to get its layout inflater, so the context must be
				// an Activity.
				view = ((Activity) context).getLayoutInflater().inflate(
						R.layout.passenger_menu1_1_item, parent, false);
				wrapper = new SpinnerAdapter();
				wrapper.text0_1 = (TextView) view.findViewById(R.id.text0_1);
				wrapper.text0_2 = (TextView) view.findViewById(R.id.text0_2);
				wrapper.text0_3 = (TextView) view.findViewById(R.id.text0_3);
				wrapper.txt1 = (TextView) view.findViewById(R.id.text1);
				wrapper.txt2 = (TextView) view.findViewById(R.id.text2);
				wrapper.txt3 = (TextView) view.findViewById(R.id.text3);
				wrapper.txt4 = (TextView) view.findViewById(R.id.text4);
				view.setTag(wrapper);
			} else {
				wrapper = (SpinnerAdapter) view.getTag();
			}
			if (dataList.size() > 0) {
				wrapper.text0_1.setText(dataList.get(position).get("StartStation"));
				wrapper.text0_2.setText(dataList.get(position).get("TerminalStation"));
				wrapper.text0_3.setText("目的地："+dataList.get(position).get("Destination"));
				wrapper.txt1.setText(dataList.get(position).get("StartUtc"));
				wrapper.txt2.setText(dataList.get(position).get("CarType"));
				wrapper.txt3.setText(dataList.get(position).get("Remaind"));
				wrapper.txt4.setText(dataList.get(position).get("Price"));

			}
			return view;
		}
	}

	/**
	 * Handles clicks on the city selector: if the dropdown is closed it opens it with a fresh
	 * adapter and an up arrow, otherwise it closes it; any other view id does nothing.
	 */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_1:
			if (btnChoise != 1) {
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_down, 0);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_up, 0);

				// Names are read again each time the dropdown opens, so the list shows the station
				// data as it is at that moment.
				cityNames = Passenger_GetStation_Action.getCityNames();
				spinAdapter = new Passenger_SpinnerAdapter(context,
						cityNames);
				linear_spinner.setVisibility(View.VISIBLE);
				linear_spinner.setGravity(Gravity.LEFT);
				spinnerListView.setAdapter(spinAdapter);
				btnChoise = 1;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear_top
						.getLayoutParams();
				// Shrinks the top area's layout weight to 0.1 while the dropdown is open.
				lp.weight = (float) 0.1;
				linear_top.setLayoutParams(lp);
			} else {
				linear_spinner.setVisibility(View.GONE);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_down, 0);
				btnChoise = 0;
			}

			break;

		default:
			break;
		}
	}
}
