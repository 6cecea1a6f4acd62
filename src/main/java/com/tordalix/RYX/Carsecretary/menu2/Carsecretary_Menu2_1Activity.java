/*
 * Lists traffic information rows read from the local CarsecretaryDB and opens another screen for
 * the tapped row. onCreate wires the list and starts MyAsyc. MyAsyc shows loading dialog 98,
 * copies every row of selectTrafficInformation("","2") into dataList on a background thread, then
 * removes the dialog. It then either binds MyListAdapter or, when no rows came back, shows a toast
 * and finishes. The back button and the back key on either progress dialog cancel the running
 * task.
 */
package com.tordalix.RYX.Carsecretary.menu2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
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

import com.tordalix.RYX.Carsecretary.db.CarsecretaryDB;
import com.tordalix.RYX.Carsecretary.menu1.Carsecretary_Menu1_2Activity;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Carsecretary_Menu2_1Activity extends M1Activity {
	ListView listView;
	/**
	 * Filled only by MyAsyc, one map per row in cursor order, so a list position is also an index
	 * into this list.
	 */
	List<HashMap<String,String>> dataList = new ArrayList<>();
	MyAsyc myAsyc ;
	MyListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carsecretary_menu2_1);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The whole row map travels as a Serializable extra under the key "dataMap"; the
				// position indexes dataList directly because the adapter shows one row per entry.
				bundle.putSerializable("dataMap", dataList.get(position));
				Utils.startActivity(context, bundle, Carsecretary_Menu1_2Activity.class);
				
			}
		});
		myAsyc = new MyAsyc();
		myAsyc.execute("");
	}
	@Override
	public void back(View v) {
		// Cancelling first stops a load still in progress; a task cancelled this way does not run
		// onPostExecute, so it cannot finish the activity or bind an adapter afterwards.
		if(myAsyc!=null){
			myAsyc.cancel(true);
		}
		super.back(v);
	}
	// 97: GPS progress dialog, 98: loading progress dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progress;
		switch (id) {
		case 97:
			progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.log_Gps));
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Every key is consumed by returning true; only back acts, closing this
					// non-cancelable dialog and stopping the load at the same time.
					if(keyCode==KeyEvent.KEYCODE_BACK){
						dialog.cancel();
						if(myAsyc!=null){
							myAsyc.cancel(true);
						}
					}
					return true;
				}
			});
			return progress;
		case 98:
	        progress = new ProgressDialog(this);
	        progress.setMessage(getString(R.string.log_progress));
	        progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						dialog.cancel();
						if(myAsyc!=null){
							myAsyc.cancel(true);
						}
					}
					return true;
				}
			});
	        return progress;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}
	public class MyAsyc extends AsyncTask<String,String,String>{
		HashMap<String, String> map;
		@Override
		protected String doInBackground(String... params) {
			
			CarsecretaryDB Carsecretary= new CarsecretaryDB(context);
			Cursor cursor = Carsecretary.selectTrafficInformation("","2");
			
			// The getCount check keeps moveToFirst off an empty cursor; the loop then adds one map
			// per row until isAfterLast.
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					
					// A new map is needed for each row because dataList keeps the reference;
					// reusing one map would leave every entry holding the last row's values.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", cursor.getString(cursor.getColumnIndex("id")));
					map.put("title", cursor.getString(cursor.getColumnIndex("title")));
					map.put("type", cursor.getString(cursor.getColumnIndex("type")));
					map.put("ziliao", cursor.getString(cursor.getColumnIndex("ziliao")));
					map.put("chengxu", cursor.getString(cursor.getColumnIndex("chengxu")));
					map.put("time", cursor.getString(cursor.getColumnIndex("time")));
					dataList.add(map);
					cursor.moveToNext();			
				}
				
			}
			Carsecretary.close(cursor);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// removeDialog, unlike dismissDialog, also discards the cached dialog, so a later
			// showDialog(98) builds a fresh one.
			removeDialog(98);
			if(dataList.size()>0){
				adapter = new MyListAdapter(context);
				listView.setAdapter(adapter);
			}else{
				// With zero rows there is nothing to list, so a toast is shown and the activity
				// closes itself.
				Toast.makeText(context, "查無資料", Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the loading dialog is up before any
			// database work starts.
			showDialog(98);
			super.onPreExecute();
		}
	}
public class MyWrapper {
	View v;
	LinearLayout line;
	TextView text1;
	
	public MyWrapper(View base) {
		v = base;
	}
	/**
	 * Only index 1 resolves to a view (R.id.text1); any other index returns null.
	 */
	public TextView getTextView(int i) {
		return 1==i?getTextView(text1,R.id.text1):null;
	}
	public TextView getTextView(TextView text, int id) {
		if(text==null){
			text = (TextView) v.findViewById(id);
		}
		return text;
	}
	public LinearLayout getLinearLayout() {
		if (line == null) {
			line = (LinearLayout) v.findViewById(R.id.line);
		}
		return line;
	}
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated from carsecretary_menu1_1_item on every call, without using
		// convertView, and tagged with its wrapper.
		View v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.carsecretary_menu1_1_item, parent, false);
		MyWrapper wrapper = new MyWrapper(v);
		v.setTag(wrapper);
		
		// Only the row's title is shown, in the fixed colour #949398.
		if(dataList.size()>0){
			HashMap<String, String> dataMap = dataList.get(position);
			wrapper.getTextView(1).setText(dataMap.get("title"));
			wrapper.getTextView(1).setTextColor(Color.parseColor("#949398"));
		}
		return v;
	}
}
}
