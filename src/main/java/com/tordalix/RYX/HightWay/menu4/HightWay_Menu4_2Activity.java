/*
 * Shows the highway road sections of one region. onCreate reads a title and a region id from the
 * launching intent, then starts a background task that calls the findSpeedRoadByRegion web service
 * and fills dataList with one string map per section; loading dialog 98 stays up while it runs.
 * When the task finishes it sets the count label and attaches an adapter that reads the shared
 * dataList, and tapping a row sends that row's map to HightWay_Menu4_3Activity. The back button,
 * and the back key on either dialog, cancel the task; a busy flag driven by scroll state holds off
 * row binding until the list stops.
 */
package com.tordalix.RYX.HightWay.menu4;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class HightWay_Menu4_2Activity extends M1Activity{
	
	String title = "";
	/**
	 * Sent as regionId in the request, so it has to be read from the intent before the task
	 * starts.
	 */
	String areaId = "";
	TextView txt1;
	
	ListView listView;
	MyListAdapter adapter;
	/**
	 * Shared by the task, the adapter, the click handler and the scroll handler. List positions
	 * index straight into it, so rows keep the order the service returned.
	 */
	List<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
	MyAsyc getData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hightway_menu4_2);
		// The launching intent must carry extras, or getExtras() returns null here.
		title = getIntent().getExtras().getString("title");
		areaId = getIntent().getExtras().getString("areaId");
		
		TextView txtTitle = (TextView)findViewById(R.id.text_title);
		txtTitle.setText(title);
		
		txt1 = (TextView)findViewById(R.id.txt1);
		
		// execute runs onPreExecute at once, which shows dialog 98. onPostExecute is posted to the
		// UI thread and runs only after onCreate returns, so listView is assigned before the task
		// uses it.
		getData = new MyAsyc();
		getData.execute("");
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The whole row map goes into the bundle as a Serializable extra, so the next
				// screen gets every parsed field for the section, including roadCodeField.
				bundle.putSerializable("roadMap", dataList.get(position));
				Utils.startActivity(context, bundle, HightWay_Menu4_3Activity.class);
			}
		});
	}
	/**
	 * Cancelling on leaving means onCancelled runs instead of onPostExecute, so the finished task
	 * does not touch the list of a closing screen.
	 */
	@Override
	public void back(View v) {
		if(getData!=null){
			getData.cancel(true);
		}
		super.back(v);
	}
	
	/**
	 * Builds the dialogs that showDialog asks for: 97 for GPS positioning and 98 for loading data.
	 * Any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case 97://GPS定位
			ProgressDialog gpsDialog = new ProgressDialog(this);
			gpsDialog.setMessage(getString(R.string.log_Gps));
			gpsDialog.setIndeterminate(true);
			gpsDialog.setCancelable(false);
			dialog = gpsDialog;
			// The dialog is not cancelable, so this listener is the only way out. It consumes
			// every key by returning true, and on BACK it closes the dialog and cancels the task.
			gpsDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if(getData!=null){
							getData.cancel(true);
						}
					}
					return true;
				}   
			});
			break;
		case 98://加载数据提示
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			dialog = progressDialog;
			// Same handling as the GPS dialog: BACK closes the loading dialog and stops the
			// request.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if(getData!=null){
							getData.cancel(true);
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
	 * Runs the region query off the UI thread. Its parameter and return value are not used; the
	 * result goes into dataList.
	 */
	public class MyAsyc extends AsyncTask <String, String, String> {
		  protected String doInBackground(String...param) {
			  // Clearing first makes a rerun replace the old rows instead of adding to them.
			  dataList.clear();
			  // Starts from the common request fields from getPublicMap, then adds the region id
			  // and three fixed flags.
			  HashMap<String, String> map = Utils.getPublicMap(sysApplication);
			  String method = "findSpeedRoadByRegion";
			  map.put("regionId", areaId);
			  map.put("eventFlag", "0");
			  map.put("Specified1", "true");
			  map.put("Specified2", "true");
			  try {
				  // Any failure in the call or in parsing lands in the catch below; getString
				  // throws for an absent key. Rows added before the failure stay, so if the third
				  // entry lacks a key, two rows remain.
				  String strResult = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, method, map);
				  
				  JSONObject jObject = new JSONObject(strResult);
				  
				  // Each element becomes one map of fifteen string fields, copied under the same
				  // names.
				  JSONArray resultListField = jObject.getJSONArray("resultListField");
				  for (int i = 0; i < resultListField.length(); i++) {
					JSONObject jsonObject = resultListField.getJSONObject(i);
					HashMap<String, String> rtnMap = new HashMap<String, String>();
					rtnMap.put("endCityField", jsonObject.getString("endCityField"));
					rtnMap.put("endNodeNameField", jsonObject.getString("endNodeNameField"));
					rtnMap.put("eventTypeField", jsonObject.getString("eventTypeField"));
					rtnMap.put("hasSAField", jsonObject.getString("hasSAField"));
					rtnMap.put("idField", jsonObject.getString("idField"));
					rtnMap.put("regionIdField", jsonObject.getString("regionIdField"));
					rtnMap.put("regionIdFieldSpecified", jsonObject.getString("regionIdFieldSpecified"));
					rtnMap.put("roStatusField", jsonObject.getString("roStatusField"));
					rtnMap.put("roadCodeField", jsonObject.getString("roadCodeField"));
					rtnMap.put("roadDescField", jsonObject.getString("roadDescField"));
					rtnMap.put("roadNameField", jsonObject.getString("roadNameField"));
					rtnMap.put("roadNumberField", jsonObject.getString("roadNumberField"));
					rtnMap.put("roadPicField", jsonObject.getString("roadPicField"));
					rtnMap.put("startCityField", jsonObject.getString("startCityField"));
					rtnMap.put("startNodeNameField", jsonObject.getString("startNodeNameField"));
					dataList.add(rtnMap);
				  }
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			  return null;
		  }
		  protected void onPostExecute(final String result) {
			  // removeDialog drops dialog 98 entirely, so the next showDialog(98) builds a fresh
			  // one.
			  removeDialog(98);
			  // With no rows, no adapter is set and the label is left unchanged.
			  if(dataList.size()>0){
				  // For example, 12 rows gives 共有12个路段.
				  txt1.setText("共有"+dataList.size()+"个路段");
				  adapter = new MyListAdapter(context);
				  listView.setAdapter(adapter);
			  }
			  super.onPostExecute(result);
		  }
		  protected void onPreExecute() {		
			  showDialog(98);
			  super.onPreExecute();
		  }	
	}
	
	/**
	 * True while the list is dragged or flung. getView then leaves rows unfilled, and the idle
	 * branch below fills them.
	 */
	boolean mBusy = false;
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        	mBusy = false;
        	// Child i shows data position first + i. With first = 5 and 3 children, entries 5, 6
        	// and 7 are bound into the wrappers that getView stored as tags.
        	int first = view.getFirstVisiblePosition();
        	int count = view.getChildCount();
        	for (int i = 0; i < count; i++) {
        		View t = view.getChildAt(i);
        		MyWrapper wrapper = (MyWrapper) t.getTag();
        		HashMap<String,String> usRouteBean = dataList.get(first + i);
        		setViewByWrapper(usRouteBean,wrapper);
        	}
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            mBusy = true;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滑行
            mBusy = true;
            break;
		}
	}
	/**
	 * Fills the three text views from roadNameField, roadNumberField and roadDescField. A missing
	 * value, or the text "null" that org.json's getString returns for a JSON null, shows as blank.
	 */
	public void setViewByWrapper(HashMap<String,String> map,MyWrapper wrapper){
		
		String roadNameField =  map.get("roadNameField");
		if(roadNameField!=null && !roadNameField.trim().equals("null")){
			wrapper.getTxt1().setText(map.get("roadNameField"));
		}else{
			wrapper.getTxt1().setText("");
		}
		
		String roadNumberField =  map.get("roadNumberField");
		if(roadNumberField!=null && !roadNumberField.trim().equals("null")){
			wrapper.getTxt2().setText(map.get("roadNumberField"));
		}else{
			wrapper.getTxt2().setText("");
		}
		
		String roadDescField =  map.get("roadDescField");
		if(roadDescField!=null && !roadDescField.trim().equals("null")){
			wrapper.getTxt3().setText(map.get("roadDescField"));
		}else{
			wrapper.getTxt3().setText("");
		}
	}
	
	/**
	 * Wraps one inflated row and looks each child up by id on every getter call. It is stored as
	 * the row's tag so the scroll handler can find it again.
	 */
	private class MyWrapper{
		View row = null;public MyWrapper(View row){this.row = row;}
		public View getRow(){return this.row;}
		public LinearLayout getLinearTop(){return (LinearLayout) row.findViewById(R.id.linear_top);}
		public TextView getTxt1(){return (TextView)row.findViewById(R.id.txt1);}
		public TextView getTxt2(){return (TextView)row.findViewById(R.id.txt2);}
		public TextView getTxt3(){return (TextView)row.findViewById(R.id.txt3);}
	}
	
	private class MyListAdapter extends BaseAdapter{
		int currentIndex = -1;
		private Context mContext;
		public MyListAdapter(Context context){
			this.mContext = context;
		}	
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setCurrentIndex(int index){
			currentIndex = index;
		}
		public int getCurrentIndex(){
			return currentIndex;
		}
		
		/**
		 * Inflates a new row for each call and stores its wrapper as the row's tag, so the idle
		 * pass in onScrollStateChanged can rebind it.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
            View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.hightway_menu1_1_item1, parent, false);
            MyWrapper wrapper = new MyWrapper(view);
            wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);
            ((View) view).setTag(wrapper);
            // Data is bound only when the list is not scrolling. Rows built during a scroll stay
            // empty until the idle pass.
            if(dataList.size()>0&&!mBusy){
            	HashMap<String,String> busRouteBean = dataList.get(position);
	            setViewByWrapper(busRouteBean,wrapper);
            }
            return view;
		}
	}
}
