/*
 * Shows a paged list of companies from the searchNearByComp web service for the city code, area
 * code and keyword in the launching intent, and offers to phone a company when its row is tapped.
 * Each page is fetched by a MyAsyc task: doInBackground builds the request and parses rows into
 * the task's own list, then onPostExecute, on the UI thread, appends them to dataList, which
 * MyListAdapter reads. PullDownView calls onMore to advance pageIndex and start a new task. The
 * lastPage value from each response decides when the footer is hidden.
 */
package com.tordalix.RYX.LoveCar.menu3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.PullDownView;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoveCar_Menu3_2Activity extends M1Activity implements
		PullDownView.OnPullDownListener {
	PullDownView mPullDownView;
	ListView listView;
	Intent intent;
	/**
	 * Read by the adapter and the click handler; only onPostExecute appends to it, so it changes
	 * only on the UI thread.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	MyListAdapter adapter;

	String key = "";
	String city = "";
	String aera = "";
	int pageSize = 10;
	/**
	 * 1-based page sent with each request; onMore raises it and a failed later page lowers it
	 * again.
	 */
	int pageIndex = 1;
	/**
	 * Written by the background task from lastPageField; stays 0 until a response carrying it is
	 * parsed, so the footer is not hidden before then.
	 */
	int lastPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecar_menu3_2);
		mPullDownView = (PullDownView) findViewById(R.id.listView);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		adapter = new MyListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String telephone = dataList.get(position).get("telephone");
				// A blank number only shows a toast; otherwise the user must confirm before the
				// call starts.
				if (telephone.trim().length()!=0) {
					new AlertDialog.Builder(context).setTitle("系统提示").setMessage(
							"是否拨打电话: " + telephone + " ?")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// ACTION_CALL dials without showing the dialer; any
											// exception from starting it, such as a refused
											// permission, is reported as the device being unable
											// to call.
											try {
												Intent phoneIntent = new Intent(
														Intent.ACTION_CALL, Uri
																.parse("tel:".concat(telephone)));
												startActivity(phoneIntent);
											} catch (Exception e) {
												Toast
														.makeText(context,
																"该设备不支持打电话功能",
																Toast.LENGTH_SHORT)
														.show();
											}
										}
									}).setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				} else {
					Toast.makeText(context, "当前手机号码为空", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The search screens put "key", "city" and "aera" in the bundle.
		key = bundle.getString("key");
		city = bundle.getString("city");
		aera = bundle.getString("aera");

		myAsyc = new MyAsyc();
		myAsyc.execute();
	}

	MyAsyc myAsyc;

	public class MyAsyc extends AsyncTask<String, String, String> {
		HashMap<String, String> map;
		/**
		 * Set by getData on any exception; onPostExecute uses it to decide whether this page's
		 * rows are kept.
		 */
		boolean failed = false;
		// rows parsed by this task; they reach the adapter's list on the UI thread
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = Utils
					.getPublicMap(sysApplication);
			map.put("key", key);
			map.put("type", "503");
			map.put("cityCode", city);
			map.put("areaCode", aera);
			map.put("pageSize", String.valueOf(pageSize));
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("tag", "");
			// Blocks on the worker thread; results come back through rows, failed and lastPage,
			// not the return value, which is always null.
			getData(map, "searchNearByComp", "companyListField");

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task never reaches onPostExecute, so its rows are never added to
			// dataList.
			removeDialog(98);
			// A failed later page is dropped and asked for again on the next scroll.
			if (failed && pageIndex > 1) {
				pageIndex--;
				rows.clear();
			}
			dataList.addAll(rows);
			// If nothing has been collected, for example when the first page fails before any row,
			// the screen shows a toast and closes.
			if (dataList.size() > 0) {
				adapter.notifyDataSetChanged();
				mPullDownView.enableAutoFetchMore(true, 1);
				// Example: with lastPageField 3, the footer hides after page 3 is appended; if
				// page 3 fails, pageIndex drops back to 2 and the footer stays, so that page can
				// be fetched again.
				if (pageIndex == lastPage) {
					mPullDownView.setHideFooter();
				}
				mPullDownView.notifyDidMore();
			} else {
				Toast.makeText(context, "查無資料", Toast.LENGTH_SHORT)
						.show();
				finish();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(98);
			super.onPreExecute();
		}

		/**
		 * Every array element needs nameField, addressField, telephoneField and markField. A
		 * missing field throws, which stops the loop. Every exception is printed and marks the task
		 * as failed: rows added before it remain for the first page; a later page's are dropped.
		 */
		public void getData(HashMap<String, String> map, String methodName,
				String listName) {
			try {

				String strResult = WebServiceUtil.webServiceRequestTemplate(
						context, sysApplication, methodName, map);
				JSONObject jsonResultObject = new JSONObject(strResult);
				JSONArray jsonArray = jsonResultObject
						.getJSONArray(listName);
				int dataSize = jsonArray.length();

				// Row maps use the keys name, address and telephone, which getView and the click
				// handler read.
				for (int i = 0; i < dataSize; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, String> rtnMap = new HashMap<String, String>();
					rtnMap.put("name", jsonObject.getString("nameField"));
					rtnMap.put("address", jsonObject.getString("addressField"));
					rtnMap.put("telephone", jsonObject
							.getString("telephoneField"));
					jsonObject.getString("markField");
					rows.add(rtnMap);
				}
				// Read after all rows: getJSONObject throws if pageInfoField is absent, which
				// marks the task failed even though rows were parsed.
				JSONObject jsonObject1 = jsonResultObject
						.getJSONObject("pageInfoField");

				if (jsonObject1 != null) {
					// A non-numeric lastPageField makes parseInt throw, which also lands in the
					// catch below.
					lastPage = Integer.parseInt(jsonObject1
							.getString("lastPageField"));
				}

			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// The page number is raised before the new task builds its request; the running task is
		// cancelled so its onPostExecute never runs.
		pageIndex++;
		if (myAsyc != null) {
			myAsyc.cancel(true);
		}
		myAsyc = new MyAsyc();
		myAsyc.execute();
	}

	@Override
	public void back(View v) {
		if (myAsyc != null) {
			myAsyc.cancel(true);
		}
		super.back(v);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Both dialogs are not cancelable by default; their key listeners consume every key, and
		// on back they close the dialog themselves and cancel the running task.
		case 97:
			ProgressDialog dialog97 = new ProgressDialog(this);
			dialog97.setMessage(getString(R.string.log_Gps));
			dialog97.setIndeterminate(true);
			dialog97.setCancelable(false);
			dialog97.setOnKeyListener(new ProgressDialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						android.view.KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (myAsyc != null) {
							myAsyc.cancel(true);
						}
					}
					return true;
				}
			});
			return dialog97;
		// Id 98 is the dialog MyAsyc shows in onPreExecute and removes in onPostExecute.
		case 98:
			ProgressDialog dialog98 = new ProgressDialog(this);
			dialog98.setMessage(getString(R.string.log_progress));
			dialog98.setIndeterminate(true);
			dialog98.setCancelable(false);
			dialog98.setOnKeyListener(new ProgressDialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						android.view.KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (myAsyc != null) {
							myAsyc.cancel(true);
						}
					}
					return true;
				}
			});

			return dialog98;
		}
		return super.onCreateDialog(id);
	}

	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		int currentIndex = -1;

		public MyListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; rows are read from dataList by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call and convertView is not reused, so each row
			// gets a fresh MyWrapper.
			View view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.lovecar_menu3_2_item, parent, false);
			MyWrapper myWrapper = new MyWrapper(view);
			view.setTag(myWrapper);
			if (dataList.size() > 0) {
				HashMap<String, String> item = dataList.get(position);
				myWrapper.getTextView(1).setText(item.get("name"));
				myWrapper.getTextView(2).setText(item.get("address"));


				myWrapper.getTextView(1).setTextColor(Color.parseColor("#0489ff"));
				myWrapper.getTextView(2).setTextColor(Color.parseColor("#949496"));
			}

			return view;
		}
	}

	public class MyWrapper {
		View view;

		TextView text1;
		TextView text2;
		TextView text3;
		LinearLayout call;

		public MyWrapper(View baseView) {
			this.view = baseView;
		}

		/**
		 * Maps 1, 2 and 3 to text1, text2 and text3; any other index returns null.
		 */
		public TextView getTextView(int index) {
			if (1 == index) {
				return getTextView(text1, R.id.text1);
			} else if (2 == index) {
				return getTextView(text2, R.id.text2);
			} else if (3 == index) {
				return getTextView(text3, R.id.text3);
			}
			return null;
		}

		/**
		 * Assigning value changes only the parameter, so the text1 to text3 fields stay null and
		 * every call runs findViewById again.
		 */
		public TextView getTextView(TextView value, int id) {
			if (value == null) {
				value = (TextView) view.findViewById(id);
			}
			return value;
		}

		public LinearLayout getLinearLayout() {
			// Unlike the text views, the call layout is kept in its field after the first lookup.
			if (call == null) {
				call = (LinearLayout) view.findViewById(R.id.call);
			}
			return call;
		}
	}
}
