/*
 * Fetches the latest road events from a web service and lists them as plain text rows. onCreate
 * starts MyAsyc: onPreExecute shows progress dialog 98, and doInBackground calls "getRollingEvent"
 * and copies every string of "resultListField" into eventList. onPostExecute removes the dialog
 * and attaches an adapter only if something arrived. The adapter reads eventList directly, so the
 * list is the state the task and the adapter share. Pressing the back button, or the back key
 * while a dialog is up, cancels the task.
 */
package com.tordalix.RYX.HightWay.other;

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

public class HightWay_EventActivity extends M1Activity {
	ListView listView;
	MyAsyc getData;
	MyListAdapter2 adapter1;
	/**
	 * Written on the background thread and read by the adapter on the UI thread, which is only
	 * attached after onPostExecute.
	 */
	List<String> eventList = new ArrayList<String>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.hightway_other_event );
		
		((TextView)findViewById(R.id.text_title)).setText("最新路况");
	    listView = (ListView) findViewById(R.id.listView);

	    getData = new MyAsyc();
	    getData.execute("");
	}
	
	@Override
	public void back(View v) {
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no adapter is
		// attached to the list.
		if (getData != null) {
			getData.cancel(true);
		}
		super.back(v);
	}
	
	public class MyAsyc extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			
			// Cleared first so the list holds only entries from this response.
			eventList.clear();
			
			// The shared request parameters from Utils are extended with this method's own
			// "eventCount" value.
			HashMap<String,String> publicParam 
				= Utils.getPublicMap(sysApplication);
			
			String methodName   = "getRollingEvent";			
			publicParam.put("eventCount", "10" );
			
			// Any failure, such as a network error, a reply that is not JSON, or a missing
			// "resultListField", is only printed. eventList keeps whatever was added before the
			// failure, which can be nothing.
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(
						context, sysApplication, methodName, publicParam );
				JSONObject jsonObject = new JSONObject(strResult);
				JSONArray multiInfo = jsonObject.getJSONArray( "resultListField" );
						
				for (int i = 0; i < multiInfo.length(); i++) {
					eventList.add(multiInfo.getString(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is not used. The results travel through eventList instead.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			removeDialog( 98 );
		    
			// With no events, no adapter is set, so the ListView stays blank and no message is
			// shown.
			if (eventList.size() > 0) {
				adapter1 = new MyListAdapter2(context);
				listView.setAdapter(adapter1);
			}
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			showDialog( 98 );
			super.onPreExecute();
		}
	}
	
	private class MyListAdapter2 extends BaseAdapter {
		private Context mContext;
	    int currentIndex = -1;
		
		public MyListAdapter2(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return eventList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setCurrentIndex( int index){
			currentIndex = index;
		}
		
		public int getCurrentIndex(  ){
			return currentIndex;
		}
		
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Inflates a fresh row on every call, ignoring the recycled contentView. Each row gets
			// the bus_list_g background and shows the event text in txt3.
			View row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.hightway_menu2_1_item1, parent, false);
			MyWrapper wrapper = new MyWrapper(row);
			wrapper.getLinearTop().setBackgroundResource(com.tordalix.RYX.R.drawable.bus_list_g);
			row.setTag(wrapper);
			
			wrapper.getTxt3().setText(eventList.get(position));
			
			return row;
		}
	}
	
	/**
	 * Holds a row and looks up its child views on every getter call. Nothing is cached apart from
	 * the row itself.
	 */
	private class MyWrapper {
		View row = null;
		public MyWrapper(View row) {
			this.row=row;
		}
		
		public View getRow(){
			return row;
		}
		
		public LinearLayout getLinearTop() {
			return (LinearLayout)row.findViewById(R.id.linear_top);
		}
		
		public TextView getTxt1() {
			return (TextView)row.findViewById(R.id.txt1);
		}
		
		public TextView getTxt3() {
			return (TextView)row.findViewById(R.id.txt3);
		}
	}
	
	@Override
	protected Dialog onCreateDialog( int id ) {
		Dialog dialog = null;

		switch (id) {
		case 97: {
			ProgressDialog dialogTemp = new ProgressDialog( this );
			dialogTemp.setMessage( getString( R.string.log_Gps ) );
			dialogTemp.setIndeterminate( true );
			dialogTemp.setCancelable( false );
			dialogTemp.setOnKeyListener( new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
					if ( keyCode == KeyEvent.KEYCODE_BACK ) {
						dialog.cancel();
						if (getData != null) {
							getData.cancel(true);
						}
					}
					return true;
				}
			});
			dialog = dialogTemp;
		}
			break;
		case 98: {
			ProgressDialog dialogTemp = new ProgressDialog( this );
			dialogTemp.setMessage( getString( R.string.log_progress ) );
			dialogTemp.setIndeterminate( true );
			dialogTemp.setCancelable( false );
			dialogTemp.setOnKeyListener( new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
					if ( keyCode == KeyEvent.KEYCODE_BACK ) {
						dialog.cancel();
						if (getData != null) {
							getData.cancel(true);
						}
					}
					return true;
				}
			});
			dialog = dialogTemp;
		}
			break;

		default:
			dialog = super.onCreateDialog( id );
			break;
		}

		return dialog;
	}
}
