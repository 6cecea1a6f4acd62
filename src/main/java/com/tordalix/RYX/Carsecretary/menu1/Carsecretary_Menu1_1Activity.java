/*
 * Shows a tabbed list of entries and opens a detail screen for the row the user taps. Each tab
 * click sets `title` from the tab's text and starts a fresh `MyAsyc` with "1", "2" or "3". The
 * task shows progress dialog 98, fills its own list off the UI thread (from `CarsecretaryDB` for
 * tabs 1 and 2, two fixed rows for tab 3), then copies the rows into `dataList` and installs a new
 * adapter. The item click handler reads `title` and the tapped row to choose the next activity, so
 * `title` must already match the rows on screen.
 */
package com.tordalix.RYX.Carsecretary.menu1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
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
import com.tordalix.RYX.Carsecretary.menu2.Carsecretary_Menu2_2Activity;
import com.tordalix.RYX.Carsecretary.menu3.Carsecretary_Menu3_1Activity;
import com.tordalix.RYX.Carsecretary.menu4.Carsecretary_Menu4_1Activity;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.utils.Utils;
import com.tordalix.RYX.ui.AdaptiveHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Carsecretary_Menu1_1Activity extends M1Activity {
	ListView listView;
	MyListAdapter adapter;
	TextView menu1, menu2, menu3;
	MyAsyc myAsyc;

	/**
	 * Rows shown by the adapter and read by the click handler. They are only replaced in
	 * `onPostExecute`, on the UI thread.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private AdaptiveHelper adaptiveHelper;
	/**
	 * Starts equal to the first string the click handler compares, so rows from the initial "1"
	 * load open `Carsecretary_Menu1_2Activity`. Later it is copied from the tab text, so tab
	 * labels must match the compared strings exactly.
	 */
	String title = "\u8f66\u8f86\u4e1a\u52a1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carsecretary_menu1_1);

		adaptiveHelper = new AdaptiveHelper(activity, 640f, 360f);

		textViewTitle = (TextView) this.findViewById(R.id.text_title);
		textViewTitle
				.setText("\u8f66\u52a1\u5c0f\u79d8");
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				adaptiveHelper.getAdaptiveSP(19, 1));

		listView = (ListView) this.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle data = new Bundle();
				// The whole row map travels under the key "dataMap".
				// `Carsecretary_Menu1_2Activity` reads it back with `getSerializable`, which works
				// because `HashMap` is Serializable.
				data.putSerializable("dataMap", dataList.get(position));
				if ("\u8f66\u8f86\u4e1a\u52a1"
						.equals(title)) {
					Utils.startActivity(context, data,
							Carsecretary_Menu1_2Activity.class);
				} else if ("\u9a7e\u9a76\u8bc1\u4e1a\u52a1"
						.equals(title)) {
					Utils.startActivity(context, data,
							Carsecretary_Menu2_2Activity.class);
				} else if ("\u529e\u7406\u673a\u6784"
						.equals(title)) {
					// On the third tab the row's own "title" decides the target; a row matching
					// neither string opens nothing.
					if ("\u68c0\u6d4b\u7ad9\u4fe1\u606f"
							.equals(dataList.get(position).get("title"))) {
						Utils.startActivity(context, data,
								Carsecretary_Menu3_1Activity.class);
					} else if ("\u8f66\u7ba1\u6240\u4fe1\u606f".equals(
							dataList.get(position).get("title"))) {
						Utils.startActivity(context, data,
								Carsecretary_Menu4_1Activity.class);
					}
				}
			}
		});

		menu1 = (TextView) this.findViewById(R.id.menu1);
		menu2 = (TextView) this.findViewById(R.id.menu2);
		menu3 = (TextView) this.findViewById(R.id.menu3);

		// Loads tab 1 to match the initial `title`, so the first list and the click routing agree.
		getMyAsyc().execute("1");

	}

	// Cancels the running task and keeps the new one so it can be cancelled later
	private MyAsyc getMyAsyc() {
		if (myAsyc != null) {
			myAsyc.cancel(true);
		}
		// An `AsyncTask` instance can run only once, so each load needs a new object.
		myAsyc = new MyAsyc();
		return myAsyc;
	}

	/**
	 * Each case highlights the chosen tab, greys the other two and sets `title` before starting
	 * the load. Rows still on screen from the previous tab are therefore routed by the new `title`
	 * until the load finishes.
	 */
	public void carsecretary_oncliCked(View v) {
		switch (v.getId()) {
		case R.id.menu1:
			menu1.setTextColor(Color.parseColor("#FFFFFF"));
			menu1.setBackgroundResource(R.drawable.car_img_banner_b);
			menu2.setTextColor(Color.parseColor("#949496"));
			menu2.setBackgroundResource(R.drawable.car_img_banner_w);
			menu3.setTextColor(Color.parseColor("#949496"));
			menu3.setBackgroundResource(R.drawable.car_img_banner_w);
			title = menu1.getText().toString();
			getMyAsyc().execute("1");
			break;
		case R.id.menu2:
			menu1.setTextColor(Color.parseColor("#949496"));
			menu1.setBackgroundResource(R.drawable.car_img_banner_w);
			menu2.setTextColor(Color.parseColor("#FFFFFF"));
			menu2.setBackgroundResource(R.drawable.car_img_banner_b);
			menu3.setTextColor(Color.parseColor("#949496"));
			menu3.setBackgroundResource(R.drawable.car_img_banner_w);
			title = menu2.getText().toString();
			getMyAsyc().execute("2");
			break;
		case R.id.menu3:
			menu1.setTextColor(Color.parseColor("#949496"));
			menu1.setBackgroundResource(R.drawable.car_img_banner_w);
			menu2.setTextColor(Color.parseColor("#949496"));
			menu2.setBackgroundResource(R.drawable.car_img_banner_w);
			menu3.setTextColor(Color.parseColor("#FFFFFF"));
			menu3.setBackgroundResource(R.drawable.car_img_banner_b);
			title = menu3.getText().toString();
			getMyAsyc().execute("3");
			break;

		}
	}

	/**
	 * Reads the outer `dataList` directly, so the count and rows follow whatever `onPostExecute`
	 * last copied in. `getItem` returns the position, not the row map.
	 */
	private class MyListAdapter extends BaseAdapter {

		int currentIndex = 0 - 1;

		private Context mContext;

		public MyListAdapter(Context c) {
			mContext = c;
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
			// Builds a fresh row view on each call and tags it with a `MyWrapper`. The size check
			// leaves the row blank if the list is empty.
			View view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.carsecretary_menu1_1_item, parent, false);
			MyWrapper wrapper = new MyWrapper(view);
			view.setTag(wrapper);
			if (dataList.size() > 0) {
				HashMap<String, String> dataMap = dataList.get(position);
				wrapper.getTextView(1).setText(dataMap.get("title"));
			}

			return view;
		}
	}

	/**
	 * Looks up views inside one inflated row.
	 */
	public class MyWrapper {
		View v;
		LinearLayout line;
		TextView text1;

		public MyWrapper(View v) {
			this.v = v;
		}

		/**
		 * Only index 1 is mapped, to `R.id.text1`; any other index returns null.
		 */
		public TextView getTextView(int index) {
			if (1 == index) {
				return getTextView(text1, R.id.text1);
			}
			return null;
		}

		public TextView getTextView(TextView tv, int id) {
			if (tv == null) {
				tv = (TextView) v.findViewById(id);
			}
			return tv;
		}

		/**
		 * The layout is found once and cached in `line` for later calls.
		 */
		public LinearLayout getLinearLayout() {
			if (line == null) {
				line = (LinearLayout) v.findViewById(R.id.line);
			}
			return line;
		}

	}

	/**
	 * Loads one tab's rows; the single argument is the tab number as a string.
	 */
	public class MyAsyc extends AsyncTask<String, String, String> {

		// Rows loaded by this task; copied into the activity's list on the UI thread.
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

		@Override
		protected String doInBackground(String... params) {
			// This task's own list is filled here and copied into the list shared with the
			// adapter and the click handler in onPostExecute. It is emptied first so rows from
			// the previous tab never mix with the new ones; an unknown argument leaves it empty.
			dataList.clear();
			// An argument other than "1", "2" or "3" loads nothing, which leads to the empty
			// branch in `onPostExecute`.
			if ("1".equals(params[0])) {
				getData1();
			} else if ("2".equals(params[0])) {
				getData2();
			} else if ("3".equals(params[0])) {
				getData3();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog opened by `showDialog(98)` in `onPreExecute`.
			removeDialog(98);
			// A non-empty result replaces the shared list and gets a new adapter. An empty one
			// shows a toast and finishes the whole activity. Tab 3 always yields two rows, so only
			// tabs 1 and 2 can reach the `finish()` branch.
			if (dataList.size() > 0) {
				Carsecretary_Menu1_1Activity.this.dataList.clear();
				Carsecretary_Menu1_1Activity.this.dataList.addAll(dataList);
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

		/**
		 * Queries `selectTrafficInformation` with an empty first argument and type "1". Each
		 * cursor row becomes a map with the keys id, title, type, ziliao, chengxu and time, which
		 * the detail screen reads. The cursor is closed through the database helper.
		 */
		private void getData1() {
			CarsecretaryDB carsecretaryDB = new CarsecretaryDB(context);
			Cursor cursor;
			cursor = carsecretaryDB.selectTrafficInformation("", "1");
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("id", cursor.getString(cursor
							.getColumnIndex("id")));
					item.put("title", cursor.getString(cursor
							.getColumnIndex("title")));

					item.put("type", cursor.getString(cursor
							.getColumnIndex("type")));
					item.put("ziliao", cursor.getString(cursor
							.getColumnIndex("ziliao")));
					item.put("chengxu", cursor.getString(cursor
							.getColumnIndex("chengxu")));
					item.put("time", cursor.getString(cursor
							.getColumnIndex("time")));
					dataList.add(item);
					cursor.moveToNext();
				}
			}
			carsecretaryDB.close(cursor);
		}

		/**
		 * Same as `getData1` but with type "2"; these rows are routed to
		 * `Carsecretary_Menu2_2Activity`.
		 */
		private void getData2() {
			CarsecretaryDB carsecretaryDB = new CarsecretaryDB(context);
			Cursor cursor;
			cursor = carsecretaryDB.selectTrafficInformation("", "2");
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("id", cursor.getString(cursor
							.getColumnIndex("id")));
					item.put("title", cursor.getString(cursor
							.getColumnIndex("title")));

					item.put("type", cursor.getString(cursor
							.getColumnIndex("type")));
					item.put("ziliao", cursor.getString(cursor
							.getColumnIndex("ziliao")));
					item.put("chengxu", cursor.getString(cursor
							.getColumnIndex("chengxu")));
					item.put("time", cursor.getString(cursor
							.getColumnIndex("time")));
					dataList.add(item);
					cursor.moveToNext();
				}
			}
			carsecretaryDB.close(cursor);
		}

		/**
		 * Two fixed rows with only a "title" key. Their titles are the exact strings the click
		 * handler compares on this tab to choose between `Carsecretary_Menu3_1Activity` and
		 * `Carsecretary_Menu4_1Activity`.
		 */
		private void getData3() {
			{
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("title",
						"\u68c0\u6d4b\u7ad9\u4fe1\u606f");
				dataList.add(item);
			}
			{
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("title",
						"\u8f66\u7ba1\u6240\u4fe1\u606f");
				dataList.add(item);
			}

		}

	}

	/**
	 * Cancels any running load before leaving so its `onPostExecute` does not update a closing
	 * screen.
	 */
	@Override
	public void back(View v) {
		if (myAsyc != null) {
			myAsyc.cancel(true);
		}
		super.back(v);
	}

	/**
	 * Id 98 is the progress dialog used by `MyAsyc`. Both dialogs ignore outside cancellation, but
	 * Back cancels the dialog and the running task. `onKey` returns true for every key, so no key
	 * reaches other handlers while a dialog is up.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 97:
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.log_Gps));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
			return dialog;
		case 98:
			ProgressDialog dialog2 = new ProgressDialog(this);
			dialog2.setMessage(getString(R.string.log_progress));
			dialog2.setIndeterminate(true);
			dialog2.setCancelable(false);
			dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
			return dialog2;
		default:
			return super.onCreateDialog(id);

		}
	}

}
