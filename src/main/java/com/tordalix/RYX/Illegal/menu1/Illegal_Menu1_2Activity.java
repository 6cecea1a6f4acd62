/*
 * Reads the car's number, type, chassis and engine numbers from the launch extras, then fetches
 * the car's violation records from the getIllegalInfo web service on a background task. The task
 * fills dataList with one map per record. onPostExecute shows one of three outcomes: a failure
 * message, a no-records message, or the record count with a list whose adapter reads dataList.
 * Pressing back cancels the task before the screen closes.
 */
package com.tordalix.RYX.Illegal.menu1;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 违法查询结果：按车牌、车辆种类、车架号、发动机号查询违章记录并列出
 */
public class Illegal_Menu1_2Activity extends M1Activity {
	TextView txt1;
	ListView listView;
	String carNum, car_plate, chassisNum, engineNum;
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	MyAsyc getData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal_menu1_2);
		Bundle bundle = getIntent().getExtras();
		// The four extras are read without checks, so the screen must be started with all of them;
		// car_plate is sent to the service under the key carType.
		carNum = bundle.getString("carNum");
		car_plate = bundle.getString("car_plate");
		chassisNum = bundle.getString("chassisNum");
		engineNum = bundle.getString("engineNum");
		((TextView) findViewById(R.id.text_title)).setText("粤" + carNum);
		txt1 = (TextView) findViewById(R.id.txt1);
		listView = (ListView) findViewById(R.id.listView);
		getData = new MyAsyc();
		getData.execute("");
	}

	@Override
	public void back(View v) {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the list is not
		// filled after the screen has closed.
		if (getData != null)
			getData.cancel(true);
		super.back(v);
	}

	public class MyAsyc extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and only appends to dataList; the views and the adapter are
			// touched later, on the UI thread, in onPostExecute.
			HashMap<String, String> map = Utils.getPublicMap(sysApplication);
			map.put("carNum", carNum);
			map.put("carType", car_plate);
			map.put("chassisNum", chassisNum);
			map.put("engineNum", engineNum);
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, "getIllegalInfo", map);
				// A network error, a missing resultListField or a record lacking any of the six
				// fields ends in the catch and returns null, which shows the failure text. Records
				// parsed before the error stay in dataList.
				JSONArray list = new JSONObject(strResult).getJSONArray("resultListField");
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.getJSONObject(i);
					HashMap<String, String> rtnMap = new HashMap<String, String>();
					rtnMap.put("time", o.getString("illegalTimeField"));
					rtnMap.put("address", o.getString("illegalAddressField"));
					rtnMap.put("content", o.getString("illegalContentField"));
					rtnMap.put("money", o.getString("fineField"));
					rtnMap.put("score", o.getString("scoreField"));
					rtnMap.put("status", o.getString("dealStatusField"));
					dataList.add(rtnMap);
				}
				// A non-null result means the request and parsing succeeded, even with zero
				// records, which leads to the no-records message.
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Dialog 97 was opened in onPreExecute and is removed first, on every outcome.
			removeDialog(97);
			if (result == null) {
				txt1.setText("查询失败，请核对车辆信息");
			} else if (dataList.size() == 0) {
				txt1.setText("恭喜，您的车辆没有违章记录");
			} else {
				txt1.setText("共有" + dataList.size() + "条违章记录");
				listView.setAdapter(new MyListAdapter());
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(97);
			super.onPreExecute();
		}
	}

	private class MyListAdapter extends BaseAdapter {
		public int getCount() {
			return dataList.size();
		}

		/**
		 * getItem returns the position, not the record map; getView reads dataList directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and fills four text views from the record map. For
			// example, money 200 and score 3 give 罚款200元  扣3分.
			View v = getLayoutInflater().inflate(R.layout.illegal_menu1_2_item, parent, false);
			HashMap<String, String> map = dataList.get(position);
			((TextView) v.findViewById(R.id.text1)).setText(map.get("time") + "  " + map.get("address"));
			((TextView) v.findViewById(R.id.text2)).setText(map.get("content"));
			((TextView) v.findViewById(R.id.text3)).setText("罚款" + map.get("money") + "元  扣" + map.get("score") + "分");
			((TextView) v.findViewById(R.id.text4)).setText(map.get("status"));
			return v;
		}
	}
}
