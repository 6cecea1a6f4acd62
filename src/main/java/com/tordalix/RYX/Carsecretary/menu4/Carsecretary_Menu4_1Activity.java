/*
 * Loads rows with name, address and tel columns from the local CarsecretaryDB on a background
 * AsyncTask, lists them, and offers to call a row's tel when it is tapped. onCreate wires the list
 * click listener and starts MyAsyc. The task's onPreExecute shows progress dialog 98, built in
 * onCreateDialog. doInBackground fills the shared dataList, and onPostExecute removes the dialog
 * and then either attaches MyListAdapter or closes the screen when nothing was found. Pressing
 * Back on the dialog, or calling back(), cancels the task.
 */
package com.tordalix.RYX.Carsecretary.menu4;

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

public class Carsecretary_Menu4_1Activity extends M1Activity {

	MyAsyc myAsyc;
	/**
	 * Shared state: the task appends to it, the adapter reads its size and rows, and the click
	 * listener indexes it by position; each map holds the keys name, address and tel.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	ListView listView;
	MyListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carsecretary_menu4_1);
		AdaptiveHelper adaptiveHelper = new AdaptiveHelper(
				activity, 640, 360);

		textViewTitle = (TextView) findViewById(R.id.text_title);
		textViewTitle.setText("车管所");
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the helper's result is applied as raw pixels.
		textViewTitle.setTextSize(0, adaptiveHelper.getAdaptiveSP(19, 1));

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position; it indexes dataList directly because the adapter
				// maps each position to the row with the same index.
				final String telephone = dataList.get(arg2).get("tel");
				// A number that is only blanks, such as "  ", trims to length 0 and gets the toast
				// instead of the dialog.
				if (telephone.trim().length() != 0) {
					new android.app.AlertDialog.Builder(context).setTitle("系统提示")//设置对话框标题

							.setMessage("是否拨打电话: " + telephone + " ?")//设置显示的内容

							.setPositiveButton("是", new DialogInterface.OnClickListener() {//添加确定按钮

								@Override
								public void onClick(DialogInterface dialog,
										int which) {//确定按钮的响应事件

									try {
										// ACTION_CALL places the call without the dialer; if
										// startActivity throws, for example because no activity
										// handles the intent or the call permission is missing,
										// the catch turns it into a toast.
										Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
										startActivity(i);
									} catch (Exception e) {
										Toast.makeText(context, "该设备不支持打电话功能", Toast.LENGTH_SHORT).show();
									}
								}

							}).setNegativeButton("否", new DialogInterface.OnClickListener() {//添加返回按钮

								// The negative button does nothing beyond the dialog's own
								// dismissal.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}

							}).show();//在按键响应事件中显示此对话框
				} else {
					Toast.makeText(context, "当前手机号码为空", Toast.LENGTH_LONG).show();
				}

			}

		});

		myAsyc = new MyAsyc();
		// The "" argument is ignored by doInBackground.
		myAsyc.execute("");
	}

	public class MyAsyc extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public void getData(HashMap<String, String> map, String type,
				String data) {
			dataList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			CarsecretaryDB db = new CarsecretaryDB(context);
			// Columns are looked up by name, so the cursor must expose name, address and tel.
			Cursor cursor = db.selectTrafficInformationInstitutions("", "1");
			// With an empty cursor the loop is skipped, dataList stays empty, and onPostExecute
			// then closes the screen.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", cursor.getString(cursor
							.getColumnIndex("name")));
					map.put("address", cursor.getString(cursor
							.getColumnIndex("address")));
					map.put("tel", cursor.getString(cursor.getColumnIndex("tel")));
					// The adapter is attached only in onPostExecute, after every row is added, so
					// the list view never binds a half-loaded list from this task.
					dataList.add(map);
					cursor.moveToNext();
				}
			}
			db.close(cursor);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Must use the same ID as showDialog in onPreExecute; removeDialog also discards the
			// dialog, so the next showDialog(98) rebuilds it through onCreateDialog.
			removeDialog(98);
			if (dataList.size() > 0) {
				adapter = new MyListAdapter(context);
				listView.setAdapter(adapter);
			} else {
				Toast.makeText(context, "查無資料", Toast.LENGTH_SHORT).show();
				// With no rows the screen closes itself instead of showing an empty list.
				finish();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(98);
			super.onPreExecute();
		}
	}

	public class MyWrapper {
		TextView text1, text2;
		LinearLayout call;
		View v;

		public MyWrapper(View base) {
			this.v = base;
		}

		/**
		 * Only 1 and 2 are mapped, to text1 and text2; any other value returns null.
		 */
		public TextView getTextView(int which) {
			if (1 == which) {
				return getTextView(text1, R.id.text1);
			} else if (2 == which) {
				return getTextView(text2, R.id.text2);
			}
			return null;
		}

		public TextView getTextView(TextView text, int id) {
			// Assigning to the parameter leaves the text1 and text2 fields unchanged, so each
			// getTextView call runs findViewById again.
			if (text == null) {
				text = (TextView) v.findViewById(id);
			}
			return text;
		}

		public LinearLayout getLinearLayout() {
			// The call view is looked up on the first call and kept in the field for later calls.
			if (call == null) {
				call= (LinearLayout) v.findViewById(R.id.call);
			}
			return call;
		}
	}

	private class MyListAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * Starts at -1 and changes only through setCurrentIndex.
		 */
		int currentIndex = -1;

		public MyListAdapter(Context context) {
			super();
			mContext = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the row map, so row data has to be read from
			// dataList.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		@Override
		public View getView(final int position, View template, ViewGroup parent) {
			// A new row is inflated on every call and template is not reused; passing parent with
			// attachToRoot false applies the row's layout params without adding it to the parent.
			View v = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.carsecretary_menu4_1_item, parent, false);
			MyWrapper wrapper = new MyWrapper(v);
			v.setTag(wrapper);

			if (dataList.size() > 0) {
				final HashMap<String, String> map = dataList.get(position);
				wrapper.getTextView(1).setText(map.get("name"));
				wrapper.getTextView(2).setText(map.get("address"));
				wrapper.getTextView(1).setTextColor(Color.parseColor("#0489ff"));
				wrapper.getTextView(2).setTextColor(Color.parseColor("#949496"));
			}
			return v;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 97:
			// Cases 97 and 98 differ only in their message string.
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.log_Gps));
			((ProgressDialog) dialog).setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// The listener returns true for every key, so all key events are consumed;
					// only Back closes the dialog and cancels the task.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (myAsyc != null) {
							myAsyc.cancel(true);
						}
					}

					return true;
				}
			});
			break;
		case 98:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.log_progress));
			((ProgressDialog) dialog).setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {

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
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void back(View v) {
		// cancel(true) interrupts a running doInBackground, and AsyncTask then skips
		// onPostExecute, so a late result cannot touch the list after the screen is left.
		if (myAsyc != null) {
			myAsyc.cancel(true);
		}
		super.back(v);
	}
}
