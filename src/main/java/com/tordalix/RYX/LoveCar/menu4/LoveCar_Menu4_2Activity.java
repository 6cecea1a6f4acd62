/*
 * Shows a paged list of search results for the city code, area code and keyword from the launching
 * bundle, loading each page from the searchNearByComp web service on an AsyncTask. Each task
 * parses its page off the UI thread into its own rows list, and onPostExecute appends them to
 * dataList, which the adapter renders as name and address. Pulling for more raises pageIndex and
 * starts a new task, cancelling the previous one. Tapping a row offers to call its telephone
 * number after a confirmation dialog.
 */
package com.tordalix.RYX.LoveCar.menu4;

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
import android.view.LayoutInflater;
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

public class LoveCar_Menu4_2Activity extends M1Activity implements PullDownView.OnPullDownListener{
	

	Intent intent;
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	MyAsyc myAsyc;
	MyListAdapter adapter;
	ListView listView;
	PullDownView mPullDownView;
	
	String key = "";
	String city = "";
	String aera = "";
	int pageSize = 10;
	/**
	 * pageIndex starts at 1 and is sent as is; lastPage stays 0 until a response sets it from
	 * lastPageField.
	 */
	int pageIndex = 1;
	int lastPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecar_menu4_2);

		mPullDownView = (PullDownView)findViewById(R.id.listView);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		adapter = new MyListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps straight to dataList because the adapter counts and renders
				// dataList in the same order.
				final String telephone = dataList.get(position).get("telephone");
					if(telephone.trim().length() != 0){
						 new AlertDialog.Builder(context).setTitle("系统提示")
						 	.setMessage("是否拨打电话: " + telephone + " ?")
						 .setPositiveButton("是",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try{
							     // The CALL action places the call directly; any exception thrown
							     // by startActivity is caught and reported with a toast.
							     Intent phoneIntent = new Intent("android.intent.action.CALL",
									        Uri.parse("tel:" + telephone));
								startActivity(phoneIntent);
								}catch(Exception ex){
									Toast.makeText(context, "该设备不支持打电话功能", Toast.LENGTH_SHORT).show();
								}
					
							}
						})
						.setNegativeButton("否",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
							}
						}).show();
					}else{
						Toast.makeText(context, "当前手机号码为空", Toast.LENGTH_LONG).show();
					}
			}
		});
		
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// These keys are set by LoveCar_Menu4_1Activity; an empty city or aera string is passed to
		// the service unchanged.
		key = bundle.getString("key");
		city = bundle.getString("city");
		aera = bundle.getString("aera");
		
		myAsyc = new MyAsyc();
		myAsyc.execute();
	}
	
	public void onRefresh() {

	}

	public void onMore() {
		// The page number is raised before the task runs so doInBackground sends the next page;
		// onPostExecute lowers it again if that fetch failed. Example: with page 2 shown, a failed
		// fetch of page 3 sets pageIndex back to 2.
		pageIndex++;

		if(myAsyc != null){
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older task's
			// rows never reach dataList.
			myAsyc.cancel(true);
		}
		myAsyc = new MyAsyc();
		myAsyc.execute();
	}

	public class MyAsyc extends AsyncTask<String, String, String> {

		HashMap<String, String> map;
		/**
		 * Set by getData when any step throws; read in onPostExecute to undo the page advance.
		 */
		boolean failed = false;
		// rows parsed by this task; they reach the adapter's list on the UI thread
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		@Override
		protected String doInBackground(String... params) {
			// The shared request fields come from Utils.getPublicMap; the search fields are added
			// on top, with pageSize and pageIndex sent as strings.
			HashMap<String, String> map = Utils.getPublicMap(sysApplication);
			map.put("key", key);
			map.put("type", "501");
			map.put("cityCode", city);
			map.put("areaCode", aera);
			map.put("pageSize", String.valueOf(pageSize));
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("tag", "");
			getData(map, "searchNearByComp","companyListField");
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// Dialog id 98 is the progress dialog built in onCreateDialog; pressing back on it
			// cancels this task.
			showDialog(98);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			removeDialog(98);
			if(failed && pageIndex > 1){
				pageIndex--;
				rows.clear();
			}
			// This is the only place dataList grows, and it runs on the UI thread, so the adapter
			// never sees the list change from the background thread.
			dataList.addAll(rows);
			if(dataList.size() > 0){
				adapter.notifyDataSetChanged();
				mPullDownView.enableAutoFetchMore(true, 1);
				// Example: lastPage 3 and pageIndex 3 hide the footer; if lastPage is still 0 the
				// footer stays.
				if(pageIndex == lastPage){
					mPullDownView.setHideFooter();
				}
				mPullDownView.notifyDidMore();
			}else{
				// An empty list, from no results or a failed first page, shows a toast and closes
				// the screen.
				Toast.makeText(context, "查無資料", Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}
		
		/**
		 * Any network, JSON or number error is printed and swallowed. Rows parsed before the error
		 * stay in dataList for page 1; for a later page they are dropped and that page is requested again.
		 */
		public void getData(HashMap<String, String> map, String method, String listTag){
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, method, map);
				JSONObject jsonResultObject = new JSONObject(strResult);
					JSONArray listArray = jsonResultObject.getJSONArray(listTag);
					JSONObject jsonObject;
					HashMap<String, String> rtnMap;
					int len = listArray.length();
					for(int i=0;i<len;++i){
						jsonObject = listArray.getJSONObject(i);
						rtnMap = new HashMap<String, String>();
						rtnMap.put("name", jsonObject.getString("nameField"));
						rtnMap.put("address", jsonObject.getString("addressField"));
						rtnMap.put("telephone", jsonObject.getString("telephoneField"));
						// markField is fetched and discarded, so a row without it throws
						// JSONException and sets failed.
						jsonObject.getString("markField");
						rows.add(rtnMap);
					}
					jsonObject = jsonResultObject.getJSONObject("pageInfoField");
					if(jsonObject != null){
						// lastPageField arrives as a string; a non-number throws
						// NumberFormatException, caught below after this page's rows were already
						// collected.
						lastPage = Integer.parseInt(jsonObject.getString("lastPageField"));
					}
			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
		}
	}
	
	public void back(View v){
		// Cancelling here keeps the task's onPostExecute, which updates the list or calls finish,
		// from running after leaving.
		if(myAsyc != null){
			myAsyc.cancel(true);
		}
		super.back(v);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 97 and 98 build the same non-cancelable progress dialog with different messages;
		// back closes it and cancels myAsyc, and onKey returns true for every key, so no key
		// reaches the dialog's default handling.
		ProgressDialog progess;
		Dialog dialog = null;
		switch (id) {
			case 97:
				progess = new ProgressDialog(this);
				dialog = (ProgressDialog) progess;
				progess.setMessage(getString(R.string.log_Gps));
				progess.setIndeterminate(true);
				progess.setCancelable(false);
				progess.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							dialog.cancel();
							if(myAsyc != null){
								myAsyc.cancel(true);
							}
						}
						return true;
					}
				});
				break;
			
			case 98:
				progess = new ProgressDialog(this);
				dialog = (ProgressDialog) progess;
				progess.setMessage(getString(R.string.log_progress));
				progess.setIndeterminate(true);
				progess.setCancelable(false);
				progess.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							dialog.cancel();
							if(myAsyc != null){
								myAsyc.cancel(true);
							}
						}
						return true;
					}
				});
				break;
				
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Reads dataList directly; getItem and getItemId both return the position rather than the row.
	 */
	private class MyListAdapter extends BaseAdapter {
		int currentIndex = -1;
		private Context mContext;

		public MyListAdapter(Context context) {
			this.mContext = context;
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

		public void setCurrentIndex(int index) {
			currentIndex = index;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View contentView, ViewGroup parent){
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			// Each call inflates a fresh row and a new MyWrapper as its tag; contentView is not
			// used.
			View view = inflater.inflate(R.layout.lovecar_menu4_2_item, parent, false);
			MyWrapper wrapper = new MyWrapper(view);
			view.setTag(wrapper);
			
			if(dataList.size() > 0){
				HashMap<String, String> map = dataList.get(position);
				wrapper.getTextView(1).setText(map.get("name"));
				wrapper.getTextView(2).setText(map.get("address"));
				wrapper.getTextView(1).setTextColor(Color.parseColor("#0489ff"));
				wrapper.getTextView(2).setTextColor(Color.parseColor("#949496"));
			}
			return view;
		}
	}
	
	/**
	 * Finds a row's text views and call layout by id inside the inflated view. getTextView(int)
	 * maps 1, 2 and 3 to text1, text2 and text3 and returns null for any other number.
	 */
	public class MyWrapper{
		View v;
		TextView text1, text2, text3;
		LinearLayout call;
		
		public MyWrapper(View v){
			this.v = v;
		}
		
		public TextView getTextView(int i){
			return 1==i ? getTextView(text1, R.id.text1) :	
					2==i ? getTextView(text2, R.id.text2) :
						3==i ? getTextView(text3, R.id.text3) :	null;
		}
		
		public TextView getTextView(TextView tv, int id){
			if(tv == null){
				tv = (TextView)v.findViewById(id);
			}
			return tv;
		}
		
		public LinearLayout getLinearLayout(){
			// The call layout is looked up once and kept in the field for later calls.
			if(call == null){
				call = (LinearLayout)v.findViewById(R.id.call);
			}
			return call;
		}
	}
}
