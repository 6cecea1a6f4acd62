/*
 * Shows road sections for a district query on an AMap map, with a switchable list of road titles.
 * onCreate reads the request parameters, sets up the map and starts MyAsync. MyAsync calls the web
 * service and groups roads by title into dataList. It posts every section to a Handler that draws
 * a speed-coloured polyline on the map. The list adapter shows one row per title group, and
 * tapping a row opens RealWay_menu1_1_1 with that group.
 */
package com.tordalix.RYX.RealWay.menu1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.bean.RoadSectionBean;
import com.tordalix.RYX.utils.AMapUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealWay_menu1_1_backup extends M2Activity {
	MyAsync getData;
	ListView listView;
	LinearLayout lineMap;
	MyListAdapter adapter;
	ImageView btn_title_favorite;

	HashMap<String, String> putMap;
	/**
	 * Each element is itself a List of road HashMaps that share one title; the background task
	 * fills it and the adapter and click listener read it.
	 */
	List dataList = new ArrayList();

	// 地图
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_menu1_1);

		// 设置上一页面传入的参数
		Bundle b = this.getIntent().getExtras();
		// putMap must hold a "method" entry; the whole map is also sent as the web service
		// parameters.
		putMap = (HashMap<String, String>) b.getSerializable("putMap");

		btn_title_favorite = (ImageView) findViewById(R.id.btn_title_favorite);

		listView = (ListView) findViewById(R.id.listView);
		listView.setVisibility(View.GONE);
		adapter = new MyListAdapter(context);
		listView.setAdapter(adapter);

		lineMap = (LinearLayout) findViewById(R.id.lineMap);

		init();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The group List at the tapped position, not a single road map, is passed under
				// the key "dataMap".
				bundle.putSerializable("dataMap",
						(Serializable) dataList.get(position));
				Utils.startActivity(context, bundle,
						RealWay_menu1_1_1.class);
			}
		});

		listView.setVisibility(View.GONE);
		getData = new MyAsync();
		// The empty string argument is ignored by doInBackground; onPreExecute first shows
		// progress dialog 98.
		getData.execute("");
	}

	/**
	 * Toggles between the map and the list and swaps the title button icon to show which view the
	 * next tap leads to.
	 */
	public void toList(View v) {
		if (lineMap.getVisibility() == View.VISIBLE) {
			lineMap.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			btn_title_favorite.setImageResource(R.drawable.bus_icon_map);
		} else {
			lineMap.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			btn_title_favorite.setImageResource(R.drawable.bus_icon_list);
		}
	}

	private void init() {
		// The map is fetched only once; setUpMap runs only when AMapUtil.checkReady accepts the
		// map.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	/**
	 * 设置amap属性
	 */
	private void setUpMap() {
		// 定位监听
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// Registers this activity as the location source while keeping the my-location layer
		// hidden, so no location fix is triggered.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(false);// 隐藏定位层并不可触发定位
	}

	/**
	 * 创建进度等待对话框（通过线程查询的时候使用）
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case 97:// gps获取
			final ProgressDialog progressDialog1 = new ProgressDialog(this);
			dialog = progressDialog1;
			progressDialog1.setMessage(getString(R.string.log_Gps));
			progressDialog1.setIndeterminate(true);
			// Not cancelable, so the back key reaches only the key listener, which closes the
			// dialog and also cancels the running task.
			progressDialog1.setCancelable(false);
			progressDialog1.setOnKeyListener(new Dialog.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel(); // 当回退之后，cancel
						if (getData != null) {
							getData.cancel(true);
						}
					}
					// Returning true consumes every key while the dialog is shown, not just back.
					return true;
				}
			});
			break;
		case 98:
			final ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel(); // 当回退之后，cancel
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

	/** *******************************后台请求类******************************* */

	// 道路路段查询
	public class MyAsync extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Runs on the worker thread, so any rows from an earlier run are dropped before new
			// ones are parsed.
			dataList.clear();
			try {
				// 获取JSON字符串
				String strResult = WebServiceUtil.webServiceRequestTemplate(
						context, sysApplication,
						(String) putMap.get("method"), putMap);
				JSONObject jsonResultObject = new JSONObject(strResult);

				JSONObject queryDistrictRoadsResp = jsonResultObject
						.getJSONObject(putMap.get("method") + "Resp");
				JSONArray jsonArray = queryDistrictRoadsResp
						.getJSONArray("Road");

				// Indices 0 through 50 are read, so at most 51 roads are taken even if the array
				// is longer.
				for (int i = 0; i < jsonArray.length() && i <= 50; i++) {
					HashMap dataMap = new HashMap();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String ID = jsonObject.getString("ID");
					String Title = jsonObject.getString("Title");
					String Alias = jsonObject.getString("Alias");
					String Direction = jsonObject.getString("Direction");

					dataMap.put("ID", ID);
					dataMap.put("Title", Title);
					dataMap.put("Alias", Alias);
					dataMap.put("Direction", Direction);

					/*------------------Section------------------*/
					List<RoadSectionBean> list = new ArrayList<RoadSectionBean>();
					// Section is tried as an array first; if that throws, the catch below reads it
					// as a single object.
					try {
						JSONArray sectionJSONArray = jsonObject
								.getJSONArray("Section");
						for (int k = 0; k < sectionJSONArray.length(); k++) {
							JSONObject sectionJSONObject = sectionJSONArray
									.getJSONObject(k);

							RoadSectionBean bean = new RoadSectionBean();
							bean.setID(sectionJSONObject.getString("ID"));
							boolean isErr = false;
							try {
								bean.setSpeed(sectionJSONObject
										.getString("Speed"));
							} catch (Exception e) {
								isErr=true;
							}
							// A missing Speed becomes "0", which the handler later draws in the
							// slowest colour band.
							if(isErr)bean.setSpeed("0");
							
							try {
								bean.setWKT(sectionJSONObject.getString("WKT"));
							} catch (Exception e) {
								bean.setWKT("");
							}
							list.add(bean);
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("Speed", bean.getSpeed());
							b.putString("wkt", bean.getWKT());
							msg.setData(b);
							// Each section is posted as soon as it is parsed, so lines appear on
							// the map while parsing continues.
							imgMapHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Section 只有一个时不是数组
						JSONObject sectionJSONObject = jsonObject
								.getJSONObject("Section");
						RoadSectionBean bean = new RoadSectionBean();
						bean.setID(sectionJSONObject.getString("ID"));
						try {
							bean.setSpeed(sectionJSONObject.getString("Speed"));
						} catch (Exception e1) {
							bean.setSpeed("0");
						}
						try {
							bean.setWKT(sectionJSONObject.getString("WKT"));
						} catch (Exception e1) {
							bean.setWKT("");
						}

						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("Speed", bean.getSpeed());
						b.putString("wkt", bean.getWKT());
						msg.setData(b);
						imgMapHandler.sendMessage(msg);

						list.add(bean);
					}

					dataMap.put("Section", list);
					/*------------------Section------------------*/

					// 按标题分组
					boolean hasTag = false;
					List tempList = null;
					// Scans every group; the stored title is trimmed but the new title is not, so
					// only an exact match joins an existing group.
					for (int k = 0; k < dataList.size(); k++) {
						List tList = (List) dataList.get(k);
						HashMap map = (HashMap) tList.get(0);
						if ((map.get("Title").toString().trim()).equals(dataMap
								.get("Title").toString())) {
							hasTag = true;
							tempList = tList;
						}
					}
					// No match means this road starts a new group whose first entry supplies the
					// title shown in the list.
					if (hasTag == false) {
						tempList = new ArrayList();
						dataList.add(tempList);
					}
					tempList.add(dataMap);
				}

			} catch (Exception e) {
				// Any parse or network error stops parsing, leaving whatever groups were built so
				// far.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result, including one caused by an error before the first road, shows a
			// toast and closes the activity.
			if (dataList.size() > 0) {
				// 数据显示
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "暂时没有资料", Toast.LENGTH_SHORT).show();
				finish();
			}

			removeDialog(98);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(98);
			super.onPreExecute();
		}

		/**
		 * Created with the task on the UI thread, so handleMessage runs there and may touch aMap.
		 */
		private Handler imgMapHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				String WKT = b.getString("wkt");
				// Stays 0 if Speed is absent or not a number.
				float Speed = 0;
				try {
					Speed = Float.parseFloat(b.getString("Speed"));
				} catch (Exception e) {
				}
				// WKT为空时不绘制
				if (aMap != null && WKT != null && !WKT.trim().equals("")) {
					/******* 处理字符串,生成点数组 ********/
					String[] strWkt = WKT.substring(WKT.indexOf("((") + "((".length(),
							WKT.indexOf("))")).split(", ");
					// 创建集合
					ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
					// 数据做处理
					for (int k = 0; k < strWkt.length; k++) {
						// Each point is split on a single space; the first number is passed as the
						// first argument to Utils.ToWGS84.
						String[] temps = strWkt[k].split(" ");
						LatLng ll = Utils.ToWGS84(Double.parseDouble(temps[0]),
								Double.parseDouble(temps[1]));
						// The converted point is passed latitude first to
						// CoordinateConvert.fromGpsToAMap.
						GeoPoint gp = CoordinateConvert.fromGpsToAMap(
								ll.latitude, ll.longitude);
						// GeoPoint stores micro-degrees, so dividing by 1E6 returns degrees, e.g.
						// 39123456 becomes 39.123456.
						ll = new LatLng(gp.getLatitudeE6() / 1E6,
								gp.getLongitudeE6() / 1E6);
						lineShapes.add(ll);
					}
					int color = 0;
					// Speed 5 takes the first colour, 20 the second and 30 or more the third; each
					// colour string carries a 0x99 alpha.
					if (Speed < 10) {
						color = Color.parseColor("#99FF0033");
					} else if (Speed >= 10 && Speed < 30) {
						color = Color.parseColor("#99FFCC00");
					} else if (Speed >= 30) {
						color = Color.parseColor("#99009933");
					}
					// 添加路线polyline图层
					aMap.addPolyline(new PolylineOptions().addAll(lineShapes)
							.color(color).width(20.9f));
				}
				super.handleMessage(msg);
			}
		};
	}

	/** *******************************ListView显示类******************************* */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		int currentIndex = -1;

		public MyListAdapter(Context context) {
			mContext = context;
		}

		/**
		 * One row per title group, not per road.
		 */
		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself; callers read dataList directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int i) {
			currentIndex = i;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		/**
		 * A new row is inflated on every call and convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.bus_select_item1, parent, false);
			MyWrapper wrapper = new MyWrapper(view);

			wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);

			// dataList is a field, so the guard reads its size each time getView is called.
			if (dataList.size() > 0) {
				List tempList = (List) dataList.get(position);
				HashMap map = (HashMap) tempList.get(0);
				// Only the first road's title in the group is shown.
				wrapper.getTxt3().setText(map.get("Title").toString());
			}
			return view;
		}
	}

	/**
	 * Looks up child views of one row on each call instead of caching them.
	 */
	private class MyWrapper {
		View row = null;

		public MyWrapper(View base) {
			row = base;
		}

		public View getRow() {
			return (row);
		}

		public LinearLayout getLinearTop() {
			return (LinearLayout) (row.findViewById(R.id.linear_top));
		}

		public TextView getTxt1() {
			return (TextView) (row.findViewById(R.id.txt1));
		}

		public TextView getTxt3() {
			return (TextView) (row.findViewById(R.id.txt3));
		}
	}
}
