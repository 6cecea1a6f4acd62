/*
 * Shows a list of traffic records fetched from a web service, in one of three categories chosen by
 * `type`. On creation it sets up the list and starts a `GetData` task for category 3. Tab clicks
 * switch `type` and `title`, cancel the running task, clear `dataList` and start a new task.
 * `GetData` builds the request off the UI thread, then on the UI thread parses `Body.Records` into
 * maps appended to `dataList` and notifies `MyAdapter`. The adapter renders each row from
 * `dataList` and `type`, and a progress dialog with id 0 is shown during each fetch.
 */
package com.tordalix.RYX.traffic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficMain extends M1Activity {
	private TextView textViewTitle;
	private ImageView img_title,img_traffic1,img_traffic2,img_traffic3;
	private AdaptiveHelper adaptiveHelper;
	private ListView listView;
	MyAdapter adapter;
	GetData getData;
	private LinearLayout mapLayout;
	private List<Marker> markerList = new ArrayList<Marker>();

	/**
	 * Category selector read by GetData, getView and the item click: 1 requests GetNewsList, 2
	 * GetAnnouncementList, 3 GetRoadFlow. Changing it without refetching makes existing rows
	 * render with the other layout.
	 */
	int type = 3;
	String title = "交管通告";
	/**
	 * Page is sent only for types 1 and 2, and dataRefresh resets it to 1.
	 */
	int pageSize = 100, page = 1;
	/**
	 * Filled only in onPostExecute and read by MyAdapter and the click listener, all on the main
	 * thread, so no locking is used.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_main_activity);
		// Reference screen is 640 high by 360 wide, so the title's 19 sp is scaled by the
		// device-to-640 height ratio.
		adaptiveHelper = new AdaptiveHelper(activity, 640, 360);
		initUI();
	}

	private void initUI() {

		textViewTitle = (TextView) findViewById(R.id.text_title);
		textViewTitle.setText("交通资讯");
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				adaptiveHelper.getAdaptiveSP(19, 1));
		 img_traffic1=(ImageView) findViewById(R.id.img_traffic1);
		 img_traffic2=(ImageView) findViewById(R.id.img_traffic2);
		 img_traffic3=(ImageView) findViewById(R.id.img_traffic3);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Type 3 rows have no detail screen, which matches the arrow being hidden for them
				// in getView; other rows pass their own map, which is Serializable as a HashMap.
				if (type != 3) {
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					bundle.putInt("type", type);
					bundle.putSerializable("map", dataList.get(position));
					Utils.startActivity(context, bundle, TrafficItemDetail.class);
				}
			}
		});
		mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
		
		getData = new GetData();
		// The first load uses the default type 3.
		getData.execute("");
	}

	class GetData extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first showDialog(0) builds the dialog through onCreateDialog case 0;
			// removeDialog in onPostExecute dismisses and discards it.
			showDialog(0);
		}

		@Override
		protected String doInBackground(String... params) {
			String methodName = "";
			HashMap<String, String> map = new HashMap<String, String>();
			if (type == 1) {
				methodName = "GetNewsList";
				map.put("PageSize", pageSize + "");
				map.put("Page", page + "");
			} else if (type == 2) {
				methodName = "GetAnnouncementList";
				map.put("PageSize", pageSize + "");
				map.put("Page", page + "");
			} else if (type == 3) {
				map.put("PageSize", pageSize + "");
				methodName = "GetRoadFlow";
			}
			// These parameters are added for every type.
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			String result;
			try {
				result = WebServiceUtil.webServiceRequestTemplate(context,
						sysApplication, methodName, map);
			} catch (Exception e) {
				e.printStackTrace();
				// Returning null makes onPostExecute show the empty-result toast.
				return null;
			}
			Log.e("result", result + "");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			removeDialog(0);
			if (result == null || result.equals("anyType{}")) {
				ToastUtil.show(context, "查无资料！");			}
			try {
				// Expects {"Body":{"Records":[...]}}; a missing key or field throws, which is
				// caught below, keeping any rows already appended.
				JSONArray jsonArray = new JSONObject(result)
						.getJSONObject("Body").getJSONArray("Records");
				if (type == 1 || type == 2) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject rs = jsonArray.getJSONObject(i);
						HashMap<String, String> tempMap = new HashMap<String, String>();
						// The map keys are chosen for readers elsewhere: getView reads "TITLE",
						// "Content" and "Utc", while TrafficItemDetail receives the whole map.
						tempMap.put("id", rs.getString("Id"));
						tempMap.put("TITLE", rs.getString("Title"));
						tempMap.put("Addr", rs.getString("Addr"));
						tempMap.put("Lat", rs.getString("Lat"));
						tempMap.put("Lng", rs.getString("Lng"));
						tempMap.put("Utc", rs.getString("Utc"));
						dataList.add(tempMap);
					}
				}
				// Road-flow records carry Content instead of Title and Addr.
				if (type == 3) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject rs = jsonArray.getJSONObject(i);
						HashMap<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("id", rs.getString("Id"));
						tempMap.put("Content", rs.getString("Content"));
						tempMap.put("Lat", rs.getString("Lat"));
						tempMap.put("Lng", rs.getString("Lng"));
						tempMap.put("Utc", rs.getString("Utc"));
						dataList.add(tempMap);
					}
					
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("dataList", dataList + "");
			// Scrolling to the first row after notifying resets the list position after a tab
			// switch.
			adapter.notifyDataSetChanged();
			if (listView != null) {
				listView.setSelection(0);
			}
			if (dataList.size() <= 0) {
				ToastUtil.show(context, "查无资料！");
			}
		}
	}
	//栏目点击时处理
	public void tabClick(View v) {
		// Each case highlights one tab image, sets the category and the detail title, then
		// refetches; note that layout1 selects type 2 and layout2 selects type 1.
		switch (v.getId()) {
		case R.id.layout1:
			img_traffic1.setBackgroundResource(R.drawable.traffic_img_yibiao);
			img_traffic2.setBackgroundResource(R.drawable.traffic_img_yibiao_w);
			 img_traffic3.setBackgroundResource(R.drawable.traffic_img_yibiao_w);
			type = 2;
			title = "交管通告";
			dataRefresh(getData);
			break;
		case R.id.layout2:
			img_traffic1.setBackgroundResource(R.drawable.traffic_img_yibiao_w);
			img_traffic2.setBackgroundResource(R.drawable.traffic_img_yibiao);
			img_traffic3.setBackgroundResource(R.drawable.traffic_img_yibiao_w);
			type = 1;
			title = "交管措施";
			dataRefresh(getData);
			break;
		case R.id.layout3:
			img_traffic1.setBackgroundResource(R.drawable.traffic_img_yibiao_w);
			img_traffic2.setBackgroundResource(R.drawable.traffic_img_yibiao_w);
			img_traffic3.setBackgroundResource(R.drawable.traffic_img_yibiao);
			type = 3;
			title = "路况信息";
			dataRefresh(getData);
			break;
		default:
			break;
		}
	}
	
	//栏目点击刷新
	private void dataRefresh(GetData getData) {
		if (getData != null) {
			// AsyncTask skips onPostExecute for a cancelled task, so its results never reach
			// dataList; clearing before the new execute keeps old rows from mixing with the new
			// category.
			getData.cancel(true);
			clear();
			page = 1;
		}
		GetData getData2 = new GetData();
		// 保存当前任务，便于之后取消
		this.getData = getData2;
		getData2.execute("");
	}
	
	//清空数据
	private void clear() {
		dataList.clear();
	}

	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Both getItem and getItemId are placeholders; the click listener indexes dataList
			// directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Wrapper wrapper;
			// Inflated rows keep their child views in a Wrapper tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.traffic_detail_activity_item, parent, false);
				wrapper = new Wrapper();
				wrapper.tv_name = (TextView) convertView
						.findViewById(R.id.text_name);
				wrapper.text_content = (TextView) convertView
						.findViewById(R.id.text_content);
				wrapper.arrow_layout = (LinearLayout) convertView
						.findViewById(R.id.arrow_layout);

				wrapper.parent_layout = (LinearLayout) convertView
						.findViewById(R.id.parent_layout);
				
				convertView.setTag(wrapper);
			} else {
				wrapper = (Wrapper) convertView.getTag();
			}

			wrapper.tv_name.setText(dataList.get(position).get("Utc"));
			if (type == 3) {
				// Both branches set the weight sum and arrow visibility because a recycled row
				// keeps whatever the previous category set.
				wrapper.parent_layout.setWeightSum(0.85f);
				wrapper.arrow_layout.setVisibility(View.GONE);
				wrapper.text_content
				.setText(dataList.get(position).get("Content"));
			} else {
				wrapper.arrow_layout.setVisibility(View.VISIBLE);

				wrapper.parent_layout.setWeightSum(1.0f);
				wrapper.text_content
						.setText(dataList.get(position).get("TITLE"));
			}

			return convertView;
		}

		class Wrapper {
			TextView tv_name, text_content;
			LinearLayout arrow_layout, parent_layout;
		}
	}

	@Override
	protected void onDestroy() {
		if (getData != null) {
			// Cancelling stops the pending onPostExecute from touching the views of the destroyed
			// activity.
			getData.cancel(true);
			getData = null;
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("正在加载，请稍后。。。");
			((ProgressDialog) dialog).setIndeterminate(true);
			// Back is handled by the key listener instead: it cancels the dialog and the task. It
			// returns true for every key, so all keys are consumed while loading.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					if (arg1 == KeyEvent.KEYCODE_BACK) {
						arg0.cancel();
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
}
