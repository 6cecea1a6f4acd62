/*
 * Lists the name and description of each row returned by IllegalDB.selectLatestPost. onCreate
 * starts MyAsyc. Its onPreExecute shows progress dialog 98. doInBackground copies each cursor row
 * into the shared dataList as a map with "name" and "desc" keys. onPostExecute removes the dialog,
 * then either binds MyListAdapter to the list or shows a toast and closes the screen when no rows
 * came back. back() and the back key in either progress dialog cancel the task.
 */
package com.tordalix.RYX.Illegal.menu3;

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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.Illegal.db.IllegalDB;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Illegal_Menu3_1Activity extends M1Activity {
	ListView listView;
	MyAsyc myAsyc;
	IllegalDB latestPost;
	Cursor cursor;
	MyListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal_menu3_1);
		listView = (ListView) findViewById(R.id.listView);
		myAsyc = new MyAsyc();
		// The single empty-string argument is never read by doInBackground.
		myAsyc.execute(new String[] { "" });
	}

	@Override
	public void back(View v) {
		// A task cancelled by AsyncTask runs onCancelled instead of onPostExecute, so the adapter
		// is not bound and removeDialog(98) is not reached.
		if (myAsyc != null)
			myAsyc.cancel(true);
		super.back(v);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 97:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.log_Gps));
			progressDialog.setIndeterminate(true);
			// Because the dialog is not cancelable, back does not close it on its own, so the key
			// listener cancels both the dialog and the task.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (myAsyc != null)
							myAsyc.cancel(true);
					}
					// Returning true for every key consumes all key events, so none reach the
					// dialog's default handling.
					return true;
				}
			});
			return dialog;
		case 98:
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (myAsyc != null)
							myAsyc.cancel(true);
					}
					return true;
				}
			});
			return dialog;
		}
		dialog = super.onCreateDialog(id);
		return dialog;
	}

	public class MyAsyc extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		@Override
		protected String doInBackground(String... params) {
			latestPost = new IllegalDB(context);
			Cursor cursor = latestPost.selectLatestPost();
			// The count check guards moveToFirst; an empty cursor leaves dataList empty, which
			// makes onPostExecute close the screen.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// A new map per row is needed because each one is kept in dataList; this local
					// hides the task's map field.
					HashMap<String, String> map = new HashMap();
					map.put("name",
							cursor.getString(cursor
									.getColumnIndex("name")));
					map.put("desc",
							cursor.getString(cursor
									.getColumnIndex("desc")));
					// dataList is filled here on the worker thread and only read by the adapter
					// after onPostExecute runs on the UI thread.
					dataList.add(map);
					cursor.moveToNext();
				}
			}
			latestPost.close(cursor);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			removeDialog(98);
			// With 0 rows the toast shows and finish() is called; with 3 rows the adapter reports
			// getCount() 3 and builds 3 rows.
			if (dataList.size() > 0) {
				adapter = new MyListAdapter(context);
				listView.setAdapter(adapter);
			} else {
				Toast.makeText(context, "查無資料", Toast.LENGTH_SHORT).show();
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

	List<HashMap<String, String>> dataList = new ArrayList();

	private class MyListAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * Holds -1 until setCurrentIndex stores a position; getView does not read it.
		 */
		int currentIndex = -1;

		public MyListAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return dataList.size();
		}

		/**
		 * Returns the position boxed as an Integer, not the row map; row data has to be read from
		 * dataList.
		 */
		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int position) {
			currentIndex = position;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		/**
		 * Inflates a new row from illegal_menu3_1_item on each call and wraps it in a new
		 * MyWrapper, then fills both texts from the map at that position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.illegal_menu3_1_item, parent, false);
			MyWrapper myWrapper = new MyWrapper(v);

			HashMap<String, String> map = (HashMap) dataList.get(position);

			myWrapper.getTextView(1).setText(map.get("name"));
			myWrapper.getTextView(2).setText(map.get("desc"));

			// The name is drawn white and the description grey.
			myWrapper.getTextView(1).setTextColor(Color.parseColor("#FFFFFF"));
			myWrapper.getTextView(2).setTextColor(Color.parseColor("#949496"));

			return v;
		}
	}

	public class MyWrapper {
		View v;
		TextView text1;
		TextView text2;

		public MyWrapper(View paramView) {
			v = paramView;
		}

		/**
		 * Key 1 maps to R.id.text1 and key 2 to R.id.text2; any other key returns null.
		 */
		public TextView getTextView(int key) {
			TextView textView = null;
			if (1 == key)
				textView = getTextView(text1, R.id.text1);
			else if (2 == key) {
				textView = getTextView(text2, R.id.text2);
			}
			return textView;
		}

		/**
		 * Returns the given view when it is non-null; otherwise it looks the id up inside the
		 * wrapped row.
		 */
		public TextView getTextView(TextView textView, int key) {
			if (textView == null)
				textView = (TextView) v.findViewById(key);
			return textView;
		}
	}
}
