/*
 * Shows a paged list of stations for the category in the intent's "Categories" extra, fetched from
 * the GetBizs web service, and switches between that list and an AMap view of the same records.
 * GetData appends one page per run to dataList, adds a marker per record via runOnUiThread, then
 * publishes the new count to MyListAdapter through shownCount. Each marker's title is its record's
 * dataList index, which onMarkerClick and CustomInfoWindowAdapter parse back. Choosing a station
 * sets endPoint, starts GetOilType and fills the bottom panel; the route button then searches a
 * driving route from the last location fix to endPoint.
 */
package com.tordalix.RYX.Gas;

import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.overlay.DrivingRouteOverlay;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tordalix.RYX.M3Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.bean.GpsBean;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.ui.PullDownView;
import com.tordalix.RYX.utils.MyToast;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GasMainActivity extends M3Activity implements View.OnClickListener,
		PullDownView.OnPullDownListener, AMap.OnMarkerClickListener,
		AMap.OnMapClickListener, RouteSearch.OnRouteSearchListener {

	/**
	 * Category filter read from the launching intent; sent unchanged as "Categories" with both
	 * GetBizs and GetBiz requests.
	 */
	String Categories;

	private Button btn_line, btn_callback;
	private AdaptiveHelper adaptiveHelper;
	private TextView text_title;
	private TextView text_name;
	private TextView text_addr;
	private TextView text_phone;
	private TextView text_type;
	private ListView listView;

	MyListAdapter adapter;

	/**
	 * Every page fetched by GetData is appended here in server order and never cleared, so a list
	 * position, a marker title and a dataList index all name the same record.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Number of dataList rows the adapter reports; raised to dataList.size() only in
	 * GetData.onPostExecute, on the UI thread.
	 */
	int shownCount = 0;

	private GetData getData;
	/**
	 * Sent as the "Name" filter in each GetBizs request.
	 */
	String key = "";
	private ProgressDialog progDialog = null;// 定义ProgressDialog UI组件
	/**
	 * Records per GetBizs page; also the divisor GetData.onPostExecute uses to decide whether
	 * another page may exist.
	 */
	int pageSize = 10;
	/**
	 * One-based page number of the next GetBizs request; onMore increments it before starting
	 * GetData, so pages 1, 2, 3 are appended in turn.
	 */
	int PageIndex = 1;

	ImageView img_title;

	PullDownView mPullDownView;

	protected AMap aMap;

	private LinearLayout mapLayout;
	private LinearLayout bottomLayout;
	private LinearLayout callbackLayout;
	private LinearLayout searchLayout;

	/**
	 * Holds only markers created by GetData; markers added by toFavorite or initBottomLayout are
	 * not kept here.
	 */
	private List<Marker> stationList = new ArrayList<Marker>();

	/**
	 * True while the search bar is hidden; searchClick flips it on each press.
	 */
	boolean isSearch = true;

	/**
	 * Name/Value attributes of the selected station, cleared and refilled by GetOilType.
	 */
	List<HashMap<String, String>> oilList = new ArrayList<HashMap<String, String>>();

	String phoneNum = "";
	private int drivingMode = RouteSearch.DrivingDefault;// 驾车模式
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	/**
	 * True while the list is showing, so the next toFavorite press switches to the map; false
	 * while the map is showing.
	 */
	boolean isMap = true;

	/**
	 * Set on each location update in onLocationChanged; null until the first fix arrives.
	 */
	private LatLonPoint startPoint = null;// 起点
	/**
	 * Coordinates of the selected station, set by a list-item tap or a marker tap and used as the
	 * route destination.
	 */
	private LatLonPoint endPoint = null;// 终点

	Double geoLat = 0.0;
	Double geoLng = 0.0;

	/**
	 * Replaced on each location update; until the first one it is null and GetData sends "0" for
	 * both coordinates.
	 */
	GpsBean gpsBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas_main);
		init();
	}

	private void init() {
		// getExtras() must be non-null here, so the activity has to be started with a "Categories"
		// extra.
		Categories = getIntent().getExtras().getString("Categories");

		img_title = (ImageView) findViewById(R.id.img1);
		mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
		// The map and its listeners are set up once; the info window adapter resolves marker
		// titles against dataList.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			setUpMap();
			aMap.setOnMapClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		}
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setVisibility(View.GONE);
		callbackLayout = (LinearLayout) findViewById(R.id.callbackLayout);
		callbackLayout.setVisibility(View.GONE);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);

		// Scaling helper built for a 640 by 360 design size; the title text size below is scaled
		// from 19 through it.
		adaptiveHelper = new AdaptiveHelper(this, 640, 360);

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("加油加气站");
		text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				adaptiveHelper.getAdaptiveSP(19, 1));

		mPullDownView = (PullDownView) findViewById(R.id.listView);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		adapter = new MyListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stops any page load still running before the view switches to the map for this
				// station.
				getData.cancel(true);
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();
				getOilType = new GetOilType();
				// execute runs GetOilType.onPreExecute on this thread at once, so oilList is
				// already cleared when initBottomLayout reads it below.
				getOilType.execute(dataList.get(position).get("Id"));

				Double origin = 0.0, longId = 0.0;
				origin = Double.parseDouble(dataList.get(position).get(
						"Latitude"));
				longId = Double.parseDouble(dataList.get(position).get(
						"Longitude"));
				// Latitude and Longitude are stored as strings; one that is not a number makes
				// parseDouble throw here.
				endPoint = new LatLonPoint(origin, longId);

				mPullDownView.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
				img_title.setBackgroundResource(R.drawable.img_gas_icob_list);
				isMap = false;

				// initBottomLayout must run in this same UI-thread turn: it assigns text_type,
				// which GetOilType.onPostExecute writes to later.
				initBottomLayout(position);
			}
		});
		mPullDownView.setOnPullDownListener(this);

		getData = new GetData();
		// The first page (PageIndex 1) is requested as soon as the screen is built; the string
		// argument is not read.
		getData.execute("");
	}

	private void setUpMap() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认缩放按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
	}

	public void searchClick(View v) {
		if (isSearch) {
			searchLayout.setVisibility(View.VISIBLE);
			isSearch = false;
		} else {
			searchLayout.setVisibility(View.GONE);
			isSearch = true;
		}
	}

	public void toSearch(View v) {

	}

	public void mapZoomClick(View v) {
		// Zoom is kept within 5 to 17 by checking before each step, so a fractional level can step
		// just past a bound: at 16.5 a zoom-in moves to 17.5 and the next press shows the toast.
		float zoom = aMap.getCameraPosition().zoom;
		switch (v.getId()) {
		case R.id.imgFD:
			if (zoom >= 17) {
				ToastUtil.show(context, "不能再放大了");
			} else if (zoom < 17) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom + 1));
			}
			break;
		case R.id.imgSX:
			if (zoom <= 5) {
				ToastUtil.show(context, "不能再缩小了");
			} else if (zoom > 5) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom - 1));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void bottomClick(View v) {
		switch (v.getId()) {
		case R.id.btn_line: 
			// 显示线路
			Log.e("fromAndTo", startPoint + "," + endPoint);
			// startPoint is null until the first location fix; endPoint is set only after a
			// station has been chosen.
			searchRouteResult(startPoint, endPoint);
			break;
		case R.id.btn_callback: // 纠错报告
			// Swaps the bottom info panel for the error-report panel; back and the back key
			// reverse this.
			callbackLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// The progress dialog opened here is closed in onDriveRouteSearched whatever the result
		// code.
		showProgressDialog();
		// A new RouteSearch is built for each request, with this activity receiving the result in
		// onDriveRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
				endPoint);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, drivingMode, null, null, "");// 第一个参数表示路劲规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	private void initBottomLayout(int index) {
		// Clears every marker, GetData's included, so only the chosen station is drawn; its title
		// still holds its dataList index for onMarkerClick.
		aMap.clear();
		LatLng p = new LatLng(Double.parseDouble(dataList.get(index).get(
				"Latitude")), Double.parseDouble(dataList.get(index).get(
				"Longitude")));
		aMap.addMarker(new MarkerOptions().position(p).title(index + ""));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 12));

		// 设置底部布局信息
		bottomLayout.setVisibility(View.VISIBLE);
		text_name = (TextView) findViewById(R.id.text_name);
		text_name.setText(dataList.get(index).get("Name"));
		text_addr = (TextView) findViewById(R.id.text_addr);
		text_addr.setText(dataList.get(index).get("Addr"));
		text_phone = (TextView) findViewById(R.id.text_phone);
		// An empty "Tel" string is shown as the no-data text.
		String strphone = dataList.get(index).get("Tel");
		if (strphone.equals(""))
			strphone = "暂无数据";
		text_phone.setText("电话:" + strphone);
		text_type = (TextView) findViewById(R.id.text_type);
		String str = "";
		// Joins attribute names with a trailing comma, e.g. names A and B give "A,B,"; an empty
		// oilList gives the no-data text. GetOilType.onPostExecute rebuilds the same text once its
		// reply arrives.
		for (int i = 0; i < oilList.size(); i++) {
			str += oilList.get(i).get("Name") + ",";
		}
		if (str.equals(""))
			str = "暂无数据";
		text_type.setText("油类:" + str);
	}

	@Override
	public void toFavorite(View v) {

		if (callbackLayout.getVisibility() == View.VISIBLE) {
			callbackLayout.setVisibility(View.GONE);
		}

		if (isMap) {
			// Redraws a marker for every record in dataList, titled with its index, and centres on
			// the first at zoom 12; with an empty dataList no marker is drawn and the camera stays
			// where it was.
			aMap.clear();
			// 显示listview数据到地图上，并移动到第一条
			for (int i = 0; i < dataList.size(); i++) {
				LatLng p = new LatLng(Double.parseDouble(dataList.get(i).get(
						"Latitude")), Double.parseDouble(dataList.get(i).get(
						"Longitude")));
				aMap.addMarker(new MarkerOptions().position(p).title(i + ""));
				if (i == 0) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 12));
				}
			}
			mPullDownView.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			img_title.setBackgroundResource(R.drawable.img_gas_icob_list);
			isMap = false;
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			mapLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			img_title.setBackgroundResource(R.drawable.img_gas_icon_map);
			isMap = true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Dialog 0 is the blocking progress dialog that GetData shows in onPreExecute and removes
		// in onPostExecute.
		if (id == 0) {
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.log_progress));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					// Back cancels both the dialog and the running page load; every key returns
					// true, so no key reaches the activity while the dialog is up.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (getData != null) {
							getData.cancel(true);
						}
					}
					return true;
				}
			});
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * One ProgressDialog is created on first use and reused for each route search; unlike dialog 0
	 * the user can cancel it.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	public void back(View view) {
		// Back steps out one level: error-report panel to bottom panel, map to list, and only from
		// the list does it finish the activity. Any page load in progress is cancelled first.
		if (getData != null)
			getData.cancel(true);
		if (callbackLayout.getVisibility() == View.VISIBLE) {
			callbackLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else if (mapLayout.getVisibility() == View.VISIBLE) {
			mPullDownView.setVisibility(View.VISIBLE);
			mapLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			img_title.setBackgroundResource(R.drawable.img_gas_icon_map);
			isMap = true;
		} else {
			finish();
		}
	}

	/**
	 * 监控返回键监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getData != null)
				getData.cancel(true);
			// Same three levels as back(View); in the first two the key is handled here and
			// super.onKeyDown is not called.
			if (callbackLayout.getVisibility() == View.VISIBLE) {
				callbackLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				return isBool;
			} else if (mapLayout.getVisibility() == View.VISIBLE) {
				mPullDownView.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				img_title.setBackgroundResource(R.drawable.img_gas_icon_map);
				isMap = true;
				return isBool;
			}
		}
		isBool = super.onKeyDown(keyCode, event);
		return isBool;
	}

	@Override
	/**
	 * 刷新
	 */
	public void onRefresh() {

	}

	@Override
	/**
	 * 加载更多
	 */
	public void onMore() {
		// The page number rises before the request, so each pull loads the next page and GetData
		// appends it to dataList; the running load, if any, is cancelled first.
		PageIndex++;
		if (getData != null)
			getData.cancel(true);

		getData = new GetData();
		getData.execute("");
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Each fix updates startPoint and replaces gpsBean, so later route searches and page
		// requests use the latest position.
		geoLat = aLocation.getLatitude();
		geoLng = aLocation.getLongitude();
		startPoint = new LatLonPoint(geoLat, geoLng);
		gpsBean = new GpsBean();
		gpsBean.setLat(geoLat);
		gpsBean.setLng(geoLng);
		super.onLocationChanged(aLocation);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Double origin = 0.0, longId = 0.0;
		// The marker title is the record's dataList index, e.g. "10" for the first record of page
		// 2; a title that is not a number makes parseInt throw.
		origin = Double.parseDouble(dataList.get(
				Integer.parseInt(marker.getTitle())).get("Latitude"));
		longId = Double.parseDouble(dataList.get(
				Integer.parseInt(marker.getTitle())).get("Longitude"));
		endPoint = new LatLonPoint(origin, longId);

		// A detail request still running for a previously chosen station is cancelled before the
		// new one starts.
		if (getOilType != null)
			getOilType.cancel(true);

		getOilType = new GetOilType();
		getOilType.execute(dataList.get(Integer.parseInt(marker.getTitle())).get("Id"));

		initBottomLayout(Integer.parseInt(marker.getTitle()));
		// Returning false leaves the map's default marker handling in place.
		return false;
	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	protected void onDetailClick(LatLng latlng) {
		// Only markers held in stationList are checked, which are the ones GetData added.
		for (Marker m : stationList) {
			if (m.isInfoWindowShown()) {
				m.hideInfoWindow();
			}
		}
		super.onDetailClick(latlng);
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rcode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		dissmissProgressDialog();
		// Only result code 0 is treated as success; any other code shows the network error text.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Only the first returned path is drawn; clearing the map first removes the
				// station markers as well.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				aMap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				// The camera is fitted to the whole route once the overlay is on the map.
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.show(this, R.string.no_result);
			}
		} else {
			ToastUtil.show(this, R.string.error_network);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
	}

	/**
	 * Shows the first shownCount records of dataList; currentIndex records the tapped row but
	 * getView does not read it.
	 */
	public class MyListAdapter extends BaseAdapter {

		int currentIndex = -1;

		@Override
		public int getCount() {
			return shownCount; // dataList 在后台线程中增加，列表只显示已通知的条数
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setCurrentIndex(int index) {
			this.currentIndex = index;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyWrapper wrapper;
			// Row views are recycled: a new row is inflated and its views cached in a MyWrapper
			// tag, while a recycled row reuses its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.gas_list_item, parent, false);

				wrapper = new MyWrapper();
				wrapper.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				wrapper.txt2 = (TextView) convertView.findViewById(R.id.txt2);
				wrapper.txt3 = (TextView) convertView.findViewById(R.id.txt3);
				wrapper.telLayout = (LinearLayout) convertView
						.findViewById(R.id.telLayout);

				convertView.setTag(wrapper);
			} else {
				wrapper = (MyWrapper) convertView.getTag();
			}
			if (dataList.size() > 0) {
				wrapper.txt1.setText(dataList.get(position).get("Name"));
				wrapper.txt2.setText("地址:" + dataList.get(position).get("Addr"));
				wrapper.txt3.setText(dataList.get(position).get("Tel"));

				// A fresh listener is attached on each bind, so a recycled row dials the number of
				// its current position.
				wrapper.telLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The number is kept in the phoneNum field because the dialog's
								// button callback reads it after this method returns.
								phoneNum = dataList.get(position).get("Tel");
								if (phoneNum == null
										|| "".equals(phoneNum)) {
									Toast.makeText(context, "号码为空", Toast.LENGTH_LONG)
											.show();
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context).setTitle("系统提示");
									builder.setMessage("确定拨打电话号码：" + phoneNum
											+ "?");
									builder.setNeutralButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Utils.callPhone(context,
															phoneNum);
												}

											}).setNegativeButton("取消", null);
									builder.show();
								}
							}
						});
			}

			return convertView;
		}
	}

	/**
	 * View holder for one list row, stored as the row view's tag.
	 */
	public class MyWrapper {
		TextView txt1, txt2, txt3;
		LinearLayout telLayout;

		public MyWrapper() {
			txt1 = null;
			txt2 = null;
			txt3 = null;
			telLayout = null;
		}
	}

	/**
	 * 获取列表并显示在地图上
	 */
	private class GetData extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			// Closes and discards the dialog opened in onPreExecute before the list is refreshed.
			removeDialog(0);
			try {

				dissmissProgressDialog();
				// Publishing the count here, on the UI thread, is what lets the ListView see
				// records the background thread appended.
				shownCount = dataList.size();
				adapter.notifyDataSetChanged();
				if (dataList.size() > 0) {
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.setShowFooter();
					mPullDownView.setHideHeader();
					// A count that is not a multiple of 10 means the last page came back short, so
					// the footer is hidden. For example 25 records leaves 5, so no more pages are
					// offered; so does an empty later page.
					if (dataList.size() % pageSize > 0 || dataList.size() < PageIndex * pageSize) {
						mPullDownView.setHideFooter();
					}
					mPullDownView.notifyDidMore();
				} else {
					MyToast.getInstance(context).showTextToast("查无资料");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// showDialog(0) builds dialog 0 through onCreateDialog; its back key cancels this
			// task.
			showDialog(0);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("Name", key);
			map.put("PageSize", pageSize + "");
			map.put("Page", PageIndex + "");
			try {
				// gpsBean is null before the first fix; the resulting exception is caught and "0"
				// is sent for both coordinates.
				map.put("Lat", Double.toString(gpsBean.getLat()));
				map.put("Lng", Double.toString(gpsBean.getLng()));
			} catch (Exception e) {
				map.put("Lat", "0");
				map.put("Lng", "0");
			}
			map.put("Categories", Categories);
			// AddrCode, Radius and OrderType are fixed and sent the same on every page.
			String addrCode = "1001";
			map.put("AddrCode", addrCode);
			map.put("Radius", "-1");
			map.put("OrderType", "1");

			String strResult = "";
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(
						GasMainActivity.this, sysApplication,
						"GetBizs", map);
				Log.e("GetBizs", strResult);

				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject bodyJsonObject = jsonObject.getJSONObject("Body");
				// The reply must hold Body.Records; if any key is missing the exception is caught,
				// the rest of that page is skipped and records already appended stay.
				JSONArray jsonArray = bodyJsonObject.getJSONArray("Records");

				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Id", jsonObject1.getString("Id"));
						tempmap.put("Name", jsonObject1.getString("Name"));
						tempmap.put("Categories",
								jsonObject1.getString("Categories"));
						tempmap.put("AddrCode",
								jsonObject1.getString("AddrCode"));
						tempmap.put("Addr", jsonObject1.getString("Addr"));
						// The service's "BizTel" and "Image" fields are stored under the keys
						// "Tel" and "Pic" that the rest of the class reads.
						tempmap.put("Tel", jsonObject1.getString("BizTel"));
						tempmap.put("Pic", jsonObject1.getString("Image"));
						tempmap.put("Latitude",
								jsonObject1.getString("Latitude"));
						tempmap.put("Longitude",
								jsonObject1.getString("Longitude"));
						tempmap.put("CommentNum",
								jsonObject1.getString("CommentNum"));
						tempmap.put("Hits", jsonObject1.getString("Hits"));
						tempmap.put("Grade", jsonObject1.getString("Grade"));
						tempmap.put("Distance",
								jsonObject1.getString("Distance"));
						tempmap.put("HasVedio",
								jsonObject1.getString("HasVedio"));
						// Appended before its marker is built, so dataList.size() - 1 below is
						// this record's index.
						dataList.add(tempmap);

						// 标记标题保存该条在dataList中的下标
						final LatLng p = new LatLng(Double.parseDouble(tempmap
								.get("Latitude")), Double.parseDouble(tempmap
								.get("Longitude")));
						// The marker title holds this record's index in dataList, since it was
						// just appended. On page 2 after 10 records the first new marker gets
						// "10". onMarkerClick and the info window parse the title back to that
						// index. The map is changed on the UI thread, before onPostExecute runs.
						final String title = (dataList.size() - 1) + "";
						final boolean first = i == 0;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Marker marker = aMap.addMarker(new MarkerOptions()
										.position(p).title(title));
								stationList.add(marker);
								// The first record of each page recentres the map on it at zoom
								// 12, so loading page 2 jumps to record 10.
								if (first) {
									aMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(p, 12));
								}
							}
						});
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return strResult;
		}

	}

	/**
	 * Most recent station detail request; onMarkerClick cancels it before starting another.
	 */
	GetOilType getOilType;

	class GetOilType extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// The old list is cleared before the request, so an empty or failed reply shows no
			// oil types rather than the previous station's.
			oilList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// params[0] is the station's "Id" taken from dataList.
			map.put("Id", params[0]);
			map.put("Categories", Categories);
			map.put("Version", "-1");

			String strResult = "";
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(
						GasMainActivity.this, sysApplication,
						"GetBiz", map);
				Log.e("GetBiz", strResult);

				// Expects Body.Attrs.Attr; a missing key is caught, and oilList keeps whatever was
				// added before it.
				JSONObject body = new JSONObject(strResult).getJSONObject(
						"Body").getJSONObject("Attrs");
				JSONArray jsonArray = body.getJSONArray("Attr");

				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Name", jsonObject.getString("Name"));
						tempmap.put("Value", jsonObject.getString("Value"));
						oilList.add(tempmap);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// 油类在 GetBiz 返回后显示（initBottomLayout 时还没有返回）
			String str = "";
			for (HashMap<String, String> oil : oilList)
				str += oil.get("Name") + ",";
			text_type.setText("油类:" + (str.equals("") ? "暂无数据" : str));
		}
	}

	/**
	 * Supplies the whole info window for each marker, reusing one inflated view that shows the
	 * record name looked up by the marker's title.
	 */
	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {

		private final View mWindow = getLayoutInflater().inflate(
				R.layout.gas_station_marker, null);

		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Not consulted while getInfoWindow returns a view.
			return null;
		}

		private void render(Marker marker, View view) {

			String title = marker.getTitle();
			TextView textName = ((TextView) view.findViewById(R.id.text_name));
			// The title is parsed as a dataList index, so every marker on this map must carry one.
			textName.setText(dataList.get(Integer.parseInt(title)).get("Name"));
		}

	}

}
