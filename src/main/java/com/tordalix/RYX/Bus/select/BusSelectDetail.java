/*
 * Shows one bus line's details and its stations, reloading them from a web service on every
 * resume. onCreate fills the header from the route extra and wires up the list. onResume starts
 * MyAsyc, which shows dialog 98, loads and filters the stations off the UI thread, then swaps them
 * into stationsBeanList and refreshes MyListAdapter. The direction buttons set clickType, which
 * both getView and the item click handler read to map rows forward or in reverse. A tapped row
 * opens BusSelectMap with the whole list and the station's index in it.
 */
package com.tordalix.RYX.Bus.select;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.Bus.BusM1Activity;
import com.tordalix.RYX.Bus.BusRouteBean;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.Bus.MyImageView2;
import com.tordalix.RYX.Bus.db.BusRouteTb;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.R;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusSelectDetail extends BusM1Activity {
	/**
	 * The task refills this list, the adapter reads it for every row and the click handler passes
	 * it to the map; all of them touch it only on the UI thread.
	 */
	private List<BusStationsBean> stationsBeanList = new ArrayList<BusStationsBean>();
	private MyListAdapter adapter;
	private ListView listView;
	MyAsyc getData;
	BusRouteBean busRouteBean;
	TextView txt1, txt2, txt3, txt4, txt5;
	Button btn1, btn2, btn3;
	String title;
	private ImageView btnFavorite;
	/**
	 * "1" shows stations in the order received and "2" shows them reversed; btnClick assigns no
	 * other value.
	 */
	String clickType = "1";
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_select_detail);
		context = this;
		btnFavorite = (ImageView) findViewById(R.id.btn_favorite);
		// Every caller must supply "title"; "busRouteBean" may be missing.
		busRouteBean = (BusRouteBean) getIntent().getExtras().getSerializable("busRouteBean");
		title = getIntent().getExtras().getString("title");
		if (busRouteBean == null) { // 公交动态、常用站牌的行不带线路：空表头、无站点、不能收藏
			busRouteBean = new BusRouteBean();
			busRouteBean.setID("");
			busRouteBean.setOperationTime("");
			btnFavorite.setVisibility(View.GONE);
		}

		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(title);
		if (title.equals("我的收藏")) {
			ImageView imgV = (ImageView) findViewById(R.id.btn_title_favorite);
			imgV.setVisibility(View.GONE);
			btnFavorite.setVisibility(View.GONE);
		}

		btn1 = (Button) findViewById(R.id.btn_1);
		btn2 = (Button) findViewById(R.id.btn_2);
		btn3 = (Button) findViewById(R.id.btn_3);

		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		txt5 = (TextView) findViewById(R.id.txt5);

		// Splitting on "|" turns "06:00|22:00" into "06:00" for txt3 and "22:00" for txt4; with no
		// "|", only txt3 is set and txt4 keeps its layout text.
		String[] OperationTimes = busRouteBean.getOperationTime().split("\\|");
		txt1.setText(busRouteBean.getName());
		txt2.setText(busRouteBean.getType());
		if (OperationTimes != null) {
			txt3.setText(OperationTimes[0]);
			if (OperationTimes.length > 1) {
				txt4.setText(OperationTimes[1]);
			}
		}
		txt5.setText(busRouteBean.getPrice());

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The whole station list is passed together with the tapped station's index (rows are
				// mirrored in reverse order). The map then plots every stop and centres on that one.
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();

				Bundle bundle = new Bundle();
				// Turns the row back into a list index: with 5 stations in reverse mode, row 0
				// shows the last station, so 5 - 1 - 0 = 4 is sent. In forward mode the row is
				// already the index.
				bundle.putInt("position", clickType.equals("2") ? stationsBeanList.size() - 1 - position : position);
				bundle.putSerializable("stations", (Serializable) stationsBeanList);
				Utils.startActivity(context, bundle, BusSelectMap.class);
			}

		});
		adapter = new MyListAdapter(context);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// A new task is needed on each resume because an AsyncTask runs only once. Storing it in
		// getData first lets the back key and back() cancel it. Returning from the map therefore
		// reloads the stations.
		getData = new MyAsyc();
		getData.execute("");
		super.onResume();
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			clickType = "1";
			btn1.setTextColor(Color.parseColor("#1B9ACE"));
			btn2.setTextColor(Color.parseColor("#BFBFBF"));
			btn3.setTextColor(Color.parseColor("#BFBFBF"));
			// getView maps the names again through clickType, so nothing is reloaded.
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_2:
			clickType = "2";
			btn2.setTextColor(Color.parseColor("#1B9ACE"));
			btn1.setTextColor(Color.parseColor("#BFBFBF"));
			btn3.setTextColor(Color.parseColor("#BFBFBF"));
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_3:
			// This button only recolours the tabs and shows a toast; clickType and the rows stay
			// as they were.
			btn3.setTextColor(Color.parseColor("#1B9ACE"));
			btn1.setTextColor(Color.parseColor("#BFBFBF"));
			btn2.setTextColor(Color.parseColor("#BFBFBF"));
			Toast.makeText(context, R.string.app_setting, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public void addFavorite(View view) {
		// Writes the current route to the local table and closes the table at once; the dialog's
		// OK button only dismisses it.
		BusRouteTb busRouteTb = new BusRouteTb(context);
		busRouteTb.insertTB_BusRoute(busRouteBean);
		busRouteTb.close();
		new AlertDialog.Builder(context).setTitle("系统消息").setMessage(R.string.log_addFav_success).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 98:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			// The dialog can't be cancelled the usual way, so the key listener handles back
			// itself: it closes the dialog and cancels the task. Returning true consumes every key
			// while the dialog is showing.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (getData != null) {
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

	// 定义异步任务
	public class MyAsyc extends AsyncTask<String, String, String> {
		// this task's stations; they replace the list on the UI thread, so a reload does not append
		List<BusStationsBean> stations = new ArrayList<BusStationsBean>();

		@Override
		protected String doInBackground(String... params) {
			String method = "getStationByRouteID";
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("routeID", busRouteBean.getID());
			try {
				// Asks for the stations of the route's ID. Any failure in the request or in
				// parsing is caught below, and stations keeps whatever was added before the
				// failure.
				String strResult = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, method, properties);
				JSONArray jsonArray = new JSONArray(strResult);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonStationObject = jsonArray.getJSONObject(i);
					BusStationsBean busStationsBean = new BusStationsBean();
					busStationsBean.setID(jsonStationObject.getString("ID"));
					busStationsBean.setName(jsonStationObject.getString("Name"));
					busStationsBean.setCityID(busRouteBean.getCityID());
					busStationsBean.setZCode(jsonStationObject.getString("ZCode"));
					// A station is dropped only when both coordinates are the string "0.0"; LNGX
					// "116.3" with LATY "0.0" is kept. The city ID is copied from the route, not
					// taken from the response.
					if (!jsonStationObject.getString("LNGX").equals("0.0") || !jsonStationObject.getString("LATY").equals("0.0")) {
						busStationsBean.setLNGX(jsonStationObject.getString("LNGX"));
						busStationsBean.setLATY(jsonStationObject.getString("LATY"));
						stations.add(busStationsBean);
					}
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// removeDialog discards dialog 98, so the next showDialog(98) builds a new one. The
			// list is replaced even after a failed request, possibly with fewer stations or none.
			// A cancelled task skips this method, so the old rows stay.
			removeDialog(98);
			stationsBeanList.clear();
			stationsBeanList.addAll(stations);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(98);
			super.onPreExecute();
		}
	}

	@Override
	public void back(View view) {
		// Cancelling before leaving keeps onPostExecute from running for a screen that is closing.
		if (getData != null) {
			getData.cancel(true);
		}
		super.back(view);
	}

	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		int currentIndex = -1;

		public MyListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return stationsBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the station; getView reads the station from
			// stationsBeanList.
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
			View row = convertView;
			if (stationsBeanList.size() > 0) {
				MyWrapper wrapper;
				row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.bus_select_detail_item, parent, false);
				wrapper = new MyWrapper(row);
				row.setTag(wrapper);
				// Icons follow the row, not the station. Row 0 gets icon 1, and the last row gets
				// icon 3 with its connecting line hidden. In reverse mode only the names swap.
				// With one station, row 0 takes the first branch and keeps its line.
				if (position == 0) {
					wrapper.getIconImg().setImageResource(R.drawable.bus_icon_1);
				} else if (position == stationsBeanList.size() - 1) {
					wrapper.getIconImg().setImageResource(R.drawable.bus_icon_3);
					wrapper.getIconLine().setVisibility(View.GONE);
				} else {
					wrapper.getIconImg().setImageResource(R.drawable.bus_icon_2);
				}
				if (clickType.trim().equals("1")) {
					wrapper.getIconText().setText(stationsBeanList.get(position).getName());
				} else if (clickType.trim().equals("2")) {
					wrapper.getIconText().setText(stationsBeanList.get(stationsBeanList.size() - 1 - position).getName());
				}
			}

			return row;
		}
	}

	/**
	 * Holds one inflated row and looks up its child views by id on every getter call.
	 */
	private class MyWrapper {
		View row = null;

		public MyWrapper(View row) {
			this.row = row;
		}

		public View getRow() {
			return (row);
		}

		public ImageView getIconImg() {
			return ((MyImageView2) row.findViewById(R.id.bus_icon_img));
		}

		public TextView getIconText() {
			return ((TextView) row.findViewById(R.id.bus_icon_text));
		}

		public LinearLayout getIconLine() {
			return (LinearLayout) (row.findViewById(R.id.linear_line));
		}
	}
}
