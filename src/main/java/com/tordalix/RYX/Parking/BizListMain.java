/*
 * Shows a paged list of places of one category, fetched from the GetBizs web service, and lets the
 * user switch between that list and an AMap view with one marker per record. GetData appends each
 * page to dataList on a background thread and adds its markers on the UI thread; shownCount is
 * raised only in onPostExecute, so the adapter counts only rows already announced. Picking a row
 * or a marker sets endPoint, starts GetPark to fetch that record's attributes and fills the bottom
 * panel. The latest location fix supplies startPoint for route search and the Lat and Lng sent
 * with each page request. Marker titles hold dataList indices, which the marker click and info
 * window code parse back.
 */
package com.tordalix.RYX.Parking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.tordalix.RYX.Bus.GpsBean;
import com.tordalix.RYX.M3Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.taxi.ScreenManager;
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

public class BizListMain extends M3Activity implements
		PullDownView.OnPullDownListener, AMap.OnMarkerClickListener,

		AMap.OnMapClickListener, RouteSearch.OnRouteSearchListener{
	private AdaptiveHelper adaptiveHelper = null;
	ListView listView;
	PullDownView mPullDownView;
	GetData getData;
	MyListAdapter adapter;
	/**
	 * Accumulates the records of every loaded page in server order; an index here is both the list
	 * position and the marker title, and the shown code only appends to it, never removes.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Row count reported by the adapter; it lags dataList while a page is parsed off the UI thread
	 * and catches up in GetData.onPostExecute.
	 */
	int shownCount = 0;

	/**
	 * PageIndex starts at 1 and is sent as Page; onMore increments it before each new GetData, and
	 * onPostExecute scrolls to row (PageIndex - 1) * pageSize, e.g. row 10 for page 2.
	 */
	int pageSize = 10;
	int PageIndex = 1;
	/**
	 * Read from the launching intent and sent with both GetBizs and GetBiz; onCreate calls trim on
	 * it, so the extra must be present.
	 */
	String Categories;
	GetPark getPark;
	/**
	 * Null until the first location fix; GetData then sends 0 for Lat and Lng.
	 */
	GpsBean gpsBean;
	protected AMap aMap;
	
	
	/**
	 * Markers added by GetData, used only to hide open info windows; aMap.clear elsewhere removes
	 * them from the map but not from this list.
	 */
	private List<Marker> parkList =new ArrayList<Marker>();
	

	ImageView img_title;

	/**
	 * True while the search panel is hidden; searchClick flips it on each tap.
	 */
	boolean isSearch = true;

	private TextView text_name, text_addr, text_phone;
	private Button btn_line, btn_callback;

	private TextView text_type;

	

	/**
	 * Name/Value pairs from the GetBiz Attrs array of the selected record, filled by GetPark in
	 * the background and read in its onPostExecute.
	 */
	List<HashMap<String, String>> parkingList = new ArrayList<HashMap<String, String>>();

	/**
	 * Set by a row's phone tap and read later by the dialog's confirm button, so it holds the
	 * number of the last tapped row.
	 */
	String phoneNum = "";

	/**
	 * Passed as the driving mode of every DriveRouteQuery; no other value is assigned.
	 */
	private int drivingMode = 0;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;
	/**
	 * startPoint comes from the latest location fix and endPoint from the last picked row or
	 * marker; each stays null until that happens, and searchRouteResult is called with them as
	 * they are.
	 */
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	boolean isMarkerClick = true;// 当前被点中的是否是标识点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fl_activity_main);
		ScreenManager.getScreenManager().pushActivity(this);
		Bundle extras = getIntent().getExtras();
		// getExtras and the Categories string must both be non-null here, or onCreate throws.
		Categories = extras.getString("Categories");
		sysApplication = ((SysApplication) getApplication());
		adaptiveHelper = new AdaptiveHelper(this, 640, 360);
		TextView txtTitle =(TextView)findViewById(R.id.text_title);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size from adaptiveHelper is applied as raw
		// pixels.
		txtTitle.setTextSize(0, adaptiveHelper.getAdaptiveSP(19, 1));
		// Only category 100 gets its own title text; other categories keep the layout's title.
		if (Categories.trim().equals("100")) {
			txtTitle.setText("停车场信息");
		}
		// The callback, bottom detail and search panels start hidden; the click and back handlers
		// toggle them later.
		callbackLayout = (LinearLayout) findViewById(R.id.callbackLayout);
		callbackLayout.setVisibility(View.GONE);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setVisibility(View.GONE);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);
		
		
		// Must run before the list is wired, since the item click handler and GetData use aMap,
		// mapLayout and img_title set there.
		init();

		

		mPullDownView = (PullDownView) findViewById(R.id.listView);

		
		listView = mPullDownView.getListView();
		adapter = new MyListAdapter();
		
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Stops any page load in progress before switching to the map; getData is set by
				// the end of onCreate, before any click can arrive.
				getData.cancel(true);
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();
				getPark = new GetPark();
				// GetPark fills the spaces line of the bottom panel from this record's Id.
				getPark.execute(dataList.get(position).get("Id"));
				Double lat = 0.0, lon = 0.0;
				// Latitude and Longitude arrive as strings; a non-numeric value throws
				// NumberFormatException here.
				lat = Double.parseDouble(dataList.get(position).get("Latitude"));
				lon = Double
						.parseDouble(dataList.get(position).get("Longitude"));
				endPoint = new LatLonPoint(lat, lon);
				//以上为跳转到路径规划做准备
				mPullDownView.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
				img_title.setBackgroundResource(R.drawable.icon_parking_list);
				// isMap false means the map is showing, so the next toFavorite tap returns to the
				// list.
				isMap = false;

				// Clears all markers and shows only this record's marker.
				initBottomLayout(position);

			}
		});
		mPullDownView.setOnPullDownListener(this);

		getData = new GetData();
		// Loads the first page; doInBackground ignores the argument.
		getData.execute("");

	}
	
	
	


	/**
	 * Binds the title image and map layout, then, only while aMap is null, takes the map from the
	 * fragment and registers this activity for map clicks, marker clicks and location, plus the
	 * custom info window.
	 */
	private void init(){
		img_title = (ImageView) findViewById(R.id.img1);
		mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			setUpMap();
			aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
			aMap.setOnMarkerClickListener(this);// 对amap添加单击marker事件监听器
			aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		}
		
	}
	
	private void setUpMap() {

		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);
		// The location source is set on the line before, so enabling the location layer can use
		// it.
		aMap.setMyLocationEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);

	}
	/**
	 * Zoom buttons step one level per tap and refuse to go past 17 in or 5 out; since only f >= 17
	 * is refused, a tap on imgFD at 16.5 moves to 17.5.
	 */
	public void mapZoomClick(View v){
		float f = aMap.getCameraPosition().zoom;
		switch (v.getId()) {
		case R.id.imgFD:
			if (f >= 17) {
				ToastUtil.show(context, "不能再放大了");
			} else if (f < 17) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(f + 1));
			}
			break;
		case R.id.imgSX:
			if (f <= 5) {
				ToastUtil.show(context, "不能再缩小了");
			} else if (f > 5) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(f - 1));
			}
			break;
		}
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

	/**
	 * btn_line asks for a driving route from the last fix to the selected place; btn_callback
	 * swaps the bottom panel for the callback panel, which back and the Back key undo.
	 */
	public void bottomClick(View v) {
		switch (v.getId()) {
		case R.id.btn_line:
			Log.e("fromAndTo", startPoint+ "," +endPoint);
			searchRouteResult(startPoint, endPoint);
			break;
		case R.id.btn_callback:
			callbackLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			break;
		}
	}

	
	/**
	 * Shows progress dialog 0 and starts an asynchronous drive search with a new RouteSearch per
	 * request; onDriveRouteSearched removes the dialog and draws the result.
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		showDialog(0);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, drivingMode, null,null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}
	
	
	

	/**
	 * Clears every overlay, adds one marker titled with position, centres on it at zoom 15 and
	 * fills name, address and phone; the spaces field is left for GetPark.
	 */
	private void initBottomLayout(int position) {
		aMap.clear();
		  LatLng p = new LatLng(Double.parseDouble(dataList.get(position).get("Latitude")), Double.parseDouble(dataList.get(position).get("Longitude")));
		  aMap.addMarker(new MarkerOptions()
		    .position(p)
		    .title(position + ""));
		  aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 15));
		
		bottomLayout.setVisibility(View.VISIBLE);
		text_name = (TextView) findViewById(R.id.text_name);
		text_name.setText(dataList.get(position).get("Name"));
		text_addr = (TextView) findViewById(R.id.text_addr);
		text_addr.setText(dataList.get(position).get("Addr"));

		text_type = (TextView) findViewById(R.id.text_type);
		text_phone = (TextView) findViewById(R.id.text_phone);
		String strphone=dataList.get(position).get("Tel");
		// An empty Tel shows a placeholder instead of a blank number.
		if(strphone.equals("")){
			strphone="暂无数据";
		}
		text_phone.setText("电话:"+strphone);
		
	}

	/**
	 * Fetches page PageIndex of pageSize rows from GetBizs, appends the parsed records to dataList
	 * and adds their markers; a failed or empty reply adds nothing.
	 */
	private class GetData extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			removeDialog(0);
			try {

				// Publishing the new size only here keeps getCount in step with what
				// notifyDataSetChanged announces.
				shownCount = dataList.size();
				adapter.notifyDataSetChanged();

				if (dataList.size() > 0) {
					mPullDownView.enableAutoFetchMore(true, 1);// 设置自动加载更多
					mPullDownView.setShowFooter();
					mPullDownView.setHideHeader();
					// A remainder means the last page came back short. With pageSize 10, 23 rows
					// give remainder 3 and the footer is hidden. At exactly 20 rows the footer
					// stays until a later page comes back empty.
					if (dataList.size() % pageSize > 0 || dataList.size() < PageIndex * pageSize) {// 如果集合的数据量小于pageSize，
						mPullDownView.setHideFooter();// 隐藏下部信息
					}
					// Scrolls to the first row of the page just loaded, e.g. row 20 after page 3.
					listView.setSelection((PageIndex - 1) * pageSize);
					mPullDownView.notifyDidMore();

				} else {
					// Shown only when no page so far has produced any row.
					MyToast.getInstance(context).showTextToast("查无资料");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Dialog 0 is the progress dialog from onCreateDialog, whose Back handling cancels
			// this task.
			showDialog(0);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Name", "");
			map.put("PageSize", pageSize + "");
			map.put("Page", PageIndex + "");
			try {
				// Before the first fix gpsBean is null, the getter call throws and the catch sends
				// 0 for both coordinates.
				map.put("Lat", Double.toString(gpsBean.getLat()));
				map.put("Lng", Double.toString(gpsBean.getLng()));
			} catch (Exception e) {
				map.put("Lat", "0");
				map.put("Lng", "0");
			}
			map.put("Categories", Categories);
			// AddrCode, Radius and OrderType are the same fixed values for every page.
			String addrCode = "1001";
			map.put("AddrCode", addrCode);
			map.put("Radius", "-1");
			map.put("OrderType", "1");

			try {
				String strResult = WebServiceUtil
						.webServiceRequestTemplate(context, sysApplication,
								"GetBizs", map);

				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject bodyJsonObject = jsonObject.getJSONObject("Body");
				JSONArray jsonArray = bodyJsonObject.getJSONArray("Records");

				int length = jsonArray.length();

				if (length > 0) {

					// Each field is read with getString, so a record missing any listed key throws
					// and ends parsing of the page; rows appended before it stay in dataList.
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Id", jsonObject1.getString("Id"));
						tempmap.put("Name", jsonObject1.getString("Name"));
						tempmap.put("Categories", jsonObject1.getString("Categories"));
						tempmap.put("AddrCode", jsonObject1.getString("AddrCode"));
						tempmap.put("Addr", jsonObject1.getString("Addr"));
						tempmap.put("Tel", jsonObject1.getString("BizTel"));
						tempmap.put("Latitude", jsonObject1.getString("Latitude"));
						tempmap.put("Longitude", jsonObject1.getString("Longitude"));
						tempmap.put("CommentNum", jsonObject1.getString("CommentNum"));
						tempmap.put("Hits", jsonObject1.getString("Hits"));
						tempmap.put("Grade", jsonObject1.getString("Grade"));
						tempmap.put("Distance", jsonObject1.getString("Distance"));
						tempmap.put("HasVedio", jsonObject1.getString("HasVedio"));
						dataList.add(tempmap);
						 final LatLng p = new LatLng(Double.parseDouble(tempmap.get("Latitude")), Double.parseDouble(tempmap.get("Longitude")));
						 // 标题为该条数据在dataList中的下标
						 final String title = (dataList.size() - 1) + "";
						 // Only the first record of each page recentres the map, at zoom 12.
						 final boolean first = i == 0;
						 // The map is changed on the UI thread, before onPostExecute runs.
						 runOnUiThread(new Runnable() {
							 @Override
							 public void run() {
								 Marker marker =aMap.addMarker(new MarkerOptions()
									    .position(p)
									    .title(title));
								 parkList.add(marker);
								 if(first){
									 aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 12));// 设置地图中心点以及缩放级别
								 }
							 }
						 });
					}
						
					return "";
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return "";

		}

	}

	/**
	 * Loads the attribute list of one record from GetBiz and shows it as the spaces line of the
	 * bottom panel.
	 */
	class GetPark extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// parkingList is cleared before the request, so an empty or failed reply shows no
			// spaces rather than the previous park's.
			parkingList.clear();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			// arg0[0] is the record Id, so execute must be given at least one argument.
			map.put("Id", arg0[0]);
			map.put("Categories", Categories);
			map.put("Version", "-1");
			String strResult = "";
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(
						BizListMain.this, sysApplication, "GetBiz", map);
				Log.e("strResult", strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject bodyJsonObject = jsonObject.getJSONObject("Body");
				JSONObject infosJsonObject = bodyJsonObject
						.getJSONObject("Attrs");
				JSONArray jsonArray = infosJsonObject.getJSONArray("Attr");
				int length = jsonArray.length();

				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();

						tempmap.put("Name", jsonObject1.getString("Name"));
						tempmap.put("Value", jsonObject1.getString("Value"));
						parkingList.add(tempmap);
					}
					// Both returns give strResult; onPostExecute ignores it and reads parkingList.
					return strResult;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// Joins each attribute as name, value, the count unit and a comma, e.g. pairs A/3 and
			// B/5 give A3, then B5, each followed by the unit and a comma; an empty list shows the
			// placeholder.
			String str = "";
			for (HashMap<String, String> park : parkingList)
				str += park.get("Name") + park.get("Value") + "个,";
			text_type.setText("车位:" + (str.equals("") ? "暂无数据" : str));
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.log_progress));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (getData != null) {
							getData.cancel(true);
						}

					}
					return true;
				}
			});
			return dialog;

		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onRefresh() {
	
	}

	@Override
	public void toFavorite(View v) {
		if (callbackLayout.getVisibility() == View.VISIBLE) {
			callbackLayout.setVisibility(View.GONE);
		}
		if (isMap) {
			aMap.clear();
			for (int i = 0; i < dataList.size(); i++) {
				LatLng p = new LatLng(Double.parseDouble(dataList.get(i).get("Latitude")), Double.parseDouble(dataList.get(i).get("Longitude")));
				  aMap.addMarker(new MarkerOptions()
				    .position(p)
				    .title(i + ""));
				  if(i==0){
				  aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 15));
				  }
			}
			
			
			mPullDownView.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			
			img_title.setBackgroundResource(R.drawable.icon_parking_list);
			
			isMap = false;
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			mapLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			img_title.setBackgroundResource(R.drawable.img_gas_icon_map);
			isMap = true;
		}

	}

	private LinearLayout bottomLayout;
	private LinearLayout mapLayout;
	private LinearLayout callbackLayout;
	private LinearLayout searchLayout;

	

	/**
	 * True while the list is showing, so the toggle opens the map next.
	 */
	boolean isMap = true;
	boolean isFirst = true;

	@Override
	public void back(View view) {
		if (getData != null) {
			getData.cancel(true);
		}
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
	 * Replaces the whole info window with one view showing the Name of the record whose index is
	 * the marker's title; because getInfoWindow never returns null, getInfoContents is not
	 * consulted.
	 */
	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {

		/**
		 * Inflated once per adapter and refilled for each marker shown.
		 */
		private final View mWindow = getLayoutInflater().inflate(
				R.layout.gas_station_marker, null);

		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {

			return null;
		}

		private void render(Marker marker, View view) {
			String title = marker.getTitle();
			TextView textName = ((TextView) view.findViewById(R.id.text_name));
			textName.setText( dataList.get(Integer.parseInt(title)).get("Name"));
	
		}
	}

	@Override
	public void onMore() {

		PageIndex = PageIndex + 1;
		System.out.println("PageIndex" + PageIndex);
		if (getData != null) {
			getData.cancel(true);
		}

		getData = new GetData();
		getData.execute("");

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			mListener.onLocationChanged(location);// 显示系统小蓝点
			gpsBean = new GpsBean();
			Double geoLat = 0.0;
			Double geoLng = 0.0;
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			startPoint = new LatLonPoint(geoLat, geoLng);
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			// citycode and desc stay empty when the fix carries no extras.
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			gpsBean.setLocation(location);
			gpsBean.setLat(geoLat);
			gpsBean.setLng(geoLng);
			gpsBean.setCityCode(cityCode);
			gpsBean.setDesc(desc);
			gpsBean.setAccuracy(location.getAccuracy());

		}
		super.onLocationChanged(location);
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if (isMarkerClick) {
			for (Marker m : parkList) {
				if (m.isInfoWindowShown()) {
					m.hideInfoWindow();
				}
			}
		}
		isMarkerClick = false;
	}

	
	@Override
	public boolean onMarkerClick(Marker marker) {

		Double lat = 0.0, lon = 0.0;
		lat = Double.parseDouble(dataList.get(Integer.parseInt(marker.getTitle()))
				.get("Latitude"));
		lon = Double.parseDouble(dataList.get(Integer.parseInt(marker.getTitle()))
				.get("Longitude"));
		endPoint = new LatLonPoint(lat, lon);
		if (getPark != null) {
			getPark.cancel(true);
		}
		getPark = new GetPark();
		getPark.execute(dataList.get(Integer.parseInt(marker.getTitle())).get("Id"));
		initBottomLayout(Integer.parseInt(marker.getTitle()));
		isMarkerClick = true;
		return false;
	}

	
	@Override
	protected void onDetailClick(LatLng obj) {
		for (Marker m : parkList) {
			if (m.isInfoWindowShown()) {
				m.hideInfoWindow();
			}
		}
		super.onDetailClick(obj);
	}
	
	
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		removeDialog(0);
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();

			} else {
				ToastUtil.show(this, R.string.no_result);
			}
		} else {
			ToastUtil.show(this, R.string.error_network);
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		
	}

	/**
	 * Rows are filled straight from dataList by position; getItem and getItemId return fixed
	 * values.
	 */
	public class MyListAdapter extends BaseAdapter {

		int currentIndex = -1;

		@Override
		public int getCount() {

			return shownCount; // dataList 在后台线程中增加，列表只显示已通知的条数

		}

		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyWrapper wrapper = null;
			// Rows are recycled through the MyWrapper tag, so each bind sets a new phone listener
			// bound to the current position.
			if (convertView == null) {
				convertView = ((Activity) BizListMain.this.context)
						.getLayoutInflater().inflate(R.layout.bizlist_item,
								parent, false);
				wrapper = new MyWrapper();
				wrapper.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				wrapper.txt2 = (TextView) convertView.findViewById(R.id.txt2);
				wrapper.txt3 = (TextView) convertView.findViewById(R.id.txt3);
				wrapper.telLayout = (LinearLayout)convertView.findViewById(R.id.telLayout);
				convertView.setTag(wrapper);
			} else {
				wrapper = (MyWrapper) convertView.getTag();
			}
			if (dataList.size() > 0) {

				wrapper.txt1.setText(dataList.get(position).get("Name"));
				wrapper.txt2.setText(dataList.get(position).get("Addr"));
				wrapper.txt3.setText(dataList.get(position).get("Tel"));
				wrapper.telLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						phoneNum = dataList.get(position).get("Tel");
						// A null or empty number shows a toast and no dialog.
						if (phoneNum == null || "".equals(phoneNum)) {
							Toast.makeText(BizListMain.this.context, "号码为空",
									Toast.LENGTH_LONG).show();
							return;
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(
								BizListMain.this.context).setTitle("系统提示");
						builder.setMessage("确定拨打电话号码："
								+ phoneNum + "?");
						builder.setNeutralButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Reads phoneNum when the button is tapped, not when the
										// dialog was built.
										Utils.callPhone(
												BizListMain.this.context,
												phoneNum);

									}
								}).setNegativeButton("取消", null);
						builder.show();
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Holds a row's views so recycled rows skip findViewById.
	 */
	public class MyWrapper {
		TextView txt1 = null;
		TextView txt2 = null;
		TextView txt3 = null;
		LinearLayout telLayout = null;
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getData != null) {
				getData.cancel(true);
			}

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

				b = super.onKeyDown(keyCode, event);
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
