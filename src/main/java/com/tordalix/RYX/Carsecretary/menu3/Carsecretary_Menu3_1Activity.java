/*
 * Lists institution rows, each with a name, address and telephone, read from
 * selectTrafficInformationInstitutions, and offers to call the tapped row's number. onCreate sets
 * the title, wires the list and starts MyAsyc. MyAsyc shows loading dialog 98 and fills dataList
 * on a background thread. It then removes the dialog and either binds MyListAdapter or, when
 * nothing came back, shows a toast and finishes. A tap on a non-blank tel asks for confirmation
 * before starting a call intent, and a blank one only shows a toast. The back button and the back
 * key on either progress dialog cancel the load.
 */
package com.tordalix.RYX.Carsecretary.menu3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Carsecretary_Menu3_1Activity extends
		M1Activity { 
	ListView listView;
	/**
	 * Shared by the loader, the adapter and the click handler; each entry holds the name, address
	 * and tel of one row, in cursor order.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<>();
	MyAsyc myAsyc;
	MyListAdapter adapter;
	private AdaptiveHelper adaptiveHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carsecretary_menu3_1);
		adaptiveHelper = new AdaptiveHelper(activity, 640, 360);
		 // textViewTitle is not declared in this class, so it is a field inherited from
		 // M1Activity; its size is given in raw pixels from AdaptiveHelper.
		 textViewTitle = (TextView) findViewById(R.id.text_title);
		 textViewTitle.setText("检测站");
		 textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptiveHelper.getAdaptiveSP(19, 1));
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes dataList directly because the adapter shows exactly one row
				// per entry.
				final String telephone =  dataList.get(position).get("tel");
				// Because of trim(), a number made only of spaces counts as empty and takes the
				// toast branch instead of opening the dialog.
				if (telephone.trim().length() != 0) {
					new AlertDialog.Builder(context)
							.setTitle("系统提示")
							.setMessage("是否拨打电话: " + telephone + " ?")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											try {
												// ACTION_CALL places the call at once rather than
												// opening the dialer, so the confirmation dialog is
												// the only step before dialing; the tel: URI is
												// built from the stored string as is.
												Intent phoneIntent = new Intent(
														"android.intent.action.CALL",
														Uri.parse("tel:"
																+ telephone));
												startActivity(phoneIntent);
											} catch (Exception e) {
												Toast.makeText(context, "该设备不支持打电话功能",Toast.LENGTH_SHORT).show();
											}
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										// The negative button does nothing itself; AlertDialog
										// buttons dismiss the dialog on their own.
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				} else {
					Toast.makeText(context, "当前手机号码为空", Toast.LENGTH_LONG).show();
				}

			}
		});
		myAsyc = new MyAsyc();
		myAsyc.execute("");
	}

	@Override
	public void back(View v) {
		// Stops a load still in progress before leaving; a cancelled task skips onPostExecute, so
		// it cannot finish the screen or bind an adapter afterwards.
		if (myAsyc != null) {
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
					// Every key is swallowed by returning true; back alone closes the dialog and
					// cancels the load, since setCancelable(false) blocks the usual back
					// dismissal.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (myAsyc != null) {
							myAsyc.cancel(true);
						}
					}
					return true;
				}
			});
			return progress;
		// Built the same way as dialog 97, with only the message differing; this is the one the
		// load shows and removes.
		case 98:
			progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.log_progress));
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (myAsyc != null) {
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

	public class MyAsyc extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		@Override
		protected String doInBackground(String... params) {

			CarsecretaryDB carsecretaryDB = new CarsecretaryDB(
					context);
			Cursor cursor = carsecretaryDB.selectTrafficInformationInstitutions("","2");

			// The getCount guard means moveToFirst runs only on a cursor with rows; a new map is
			// added per row until isAfterLast.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", cursor.getString(cursor.getColumnIndex("name")));
					map.put("address",
							cursor.getString(cursor.getColumnIndex("address")));
					map.put("tel", cursor.getString(cursor.getColumnIndex("tel")));
					dataList.add(map);
					cursor.moveToNext();
				}

			}
			// The cursor goes back through CarsecretaryDB.close whether or not any rows were read.
			carsecretaryDB.close(cursor);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// removeDialog also drops the cached dialog, so the next showDialog(98) creates a new
			// one.
			removeDialog(98);
			if(dataList.size()>0){
				adapter = new MyListAdapter(context);
				listView.setAdapter(adapter);
			}else{
				Toast.makeText(context, "查無資料", Toast.LENGTH_SHORT).show();
				// With no rows the screen closes after a toast instead of showing an empty list.
				finish();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the loading dialog appears before
			// the query starts.
			showDialog(98);
			super.onPreExecute();
		}

		public void getData(final HashMap<String, String> map,
				final String method, final String listTag) {
			dataList.clear();
		}
	}

	public class MyWrapper {
		View v;
		LinearLayout call;
		TextView text1, text2;

		public MyWrapper(View base) {
			v = base;
		}

		/**
		 * Index 1 resolves R.id.text1 and 2 resolves R.id.text2; any other index returns null.
		 */
		public TextView getTextView(int i) {
			return 1 == i ? getTextView(text1, R.id.text1) : 2 == i ? getTextView(
					text2, R.id.text2) : null;
		}

		/**
		 * The view is looked up in the row when the passed reference is null; the result is only
		 * returned, not written back to the field.
		 */
		public TextView getTextView(TextView text, int id) {
			if (text == null) {
				text = (TextView) v.findViewById(id);
			}
			return text;
		}

		public LinearLayout getLinearLayout() {
			if (call == null) {
				call = (LinearLayout) v.findViewById(R.id.call);
			}
			return call;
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

		public void setCurrentIndex(int index) {
			currentIndex = index;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated from carsecretary_menu3_1_item on every call, without using
			// convertView, and tagged with its wrapper.
			View v = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.carsecretary_menu3_1_item, parent, false);
			MyWrapper wrapper = new MyWrapper(v);
			v.setTag(wrapper);

			// The name goes to text1 and the address to text2, in the fixed colours #0489ff and
			// #949496.
			if (dataList.size() > 0) {
				HashMap<String, String> map = dataList.get(position);
				wrapper.getTextView(1).setText(map.get("name"));
				wrapper.getTextView(2).setText(map.get("address"));
				wrapper.getTextView(1).setTextColor(Color.parseColor("#0489ff"));
				wrapper.getTextView(2).setTextColor(Color.parseColor("#949496"));
			}
			return v;
		}
	}
}
