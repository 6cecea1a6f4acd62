/*
 * Lets the user pick a start and an end point for a bus journey and then asks the AMap route
 * service for routes between them. Each point can come from a typed place name, a tap on the map,
 * the device's current location, or a place passed in through the intent. A press on btn_1 runs
 * menuClick, which calls startSearchResult and then endSearchResult; each one either uses a
 * coordinate it already has or runs a POI search on a worker thread, whose result comes back
 * through routeHandler and a pick-list dialog. Once both points are set, MyAsyc computes routes in
 * the background and, if any come back, stores them on sysApplication and opens BusLinePlanDetail.
 * The fields startPoint and endPoint are shared by all of these steps, and the text in the two
 * edit boxes decides which path each search takes.
 */
package com.tordalix.RYX.Bus.line;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.poisearch.PoiSearch;
import com.amap.api.search.route.Route;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.AMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusLinePlan extends M2Activity implements AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
	public static final int ROUTE_START_SEARCH = 2000;
	public static final int ROUTE_END_SEARCH = 2001;
	public static final int ROUTE_SEARCH_RESULT = 2002;
	public static final int ROUTE_SEARCH_ERROR = 2004;
	private EditText startTextView;
	private String strStart;
	private String strEnd;
	private EditText endTextView;
	ImageView startImageButton;
	ImageView endImageButton;
	private ArrayList<Route> routeResult;
	private PoiPagedResult startSearchResult;
	private PoiPagedResult endSearchResult;
	private Marker startMk;
	private Marker targetMk;
	/**
	 * At most one of these two flags is true at a time; they tell onMapClick which kind of marker
	 * a tap should place.
	 */
	private boolean isClickStart = false;
	private boolean isClickTarget = false;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	private ProgressDialog progDialog;
	/**
	 * Ends true only when an end place came in through the intent without a start place, so the
	 * first location fix fills in the start as the current position.
	 */
	boolean isFirst = false;
	MyAsyc getData;
	private HashMap<String, String> startMap;
	private HashMap<String, String> dataMap;
	private Geocoder coder;
	/**
	 * Lets only the first location fix move the camera, so later fixes don't pull the map away
	 * from where the user panned.
	 */
	boolean first = true;
	private AMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_line_plan);
		islocation = false;
		((TextView) findViewById(R.id.text_title)).setText("路线规划");
		pauseClose = false;
		coder = new Geocoder(this);
		// Both extras are optional maps read with the keys name, x and y; x is parsed into the
		// first LatLonPoint argument and y into the second.
		dataMap = (HashMap<String, String>) getIntent().getSerializableExtra("dataMap");
		startMap = (HashMap<String, String>) getIntent().getSerializableExtra("startMap");
		startTextView = (EditText) findViewById(R.id.startTextView);
		endTextView = (EditText) findViewById(R.id.endTextView);

		startImageButton = (ImageView) findViewById(R.id.imagebtn_roadsearch_startoption);
		startImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showToast("在地图上点击您的起点");
				isClickStart = true;
				isClickTarget = false;
				registerListener();
			}
		});
		endImageButton = (ImageView) findViewById(R.id.imagebtn_roadsearch_goalsoption);
		endImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showToast("在地图上点击您的终点");
				isClickTarget = true;
				isClickStart = false;
				registerListener();
			}
		});
		if (dataMap != null) {
			// 终点
			endTextView.setText(dataMap.get("name"));
			isFirst = true;
		}
		// The start check runs after the end check, so when both extras are present isFirst ends
		// false and the location fix never overwrites the given start.
		if (startMap != null) {
			// 起点
			startTextView.setText(startMap.get("name"));
			isFirst = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Map setup happens on resume; the null check in setUpMapIfNeeded keeps it to a single
		// run.
		setUpMapIfNeeded();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		mMap.setLocationSource(this);// 设置定位监听
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	public void showToast(String showString) {
		Toast.makeText(getApplicationContext(), showString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		// Listeners are attached only after a start or end button is pressed, so map taps before
		// that place no marker.
		mMap.setOnMapClickListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		mMap.setInfoWindowAdapter(this);
	}

	private void releaseListener() {
		mMap.setOnMapClickListener(null);
		mMap.setOnMarkerClickListener(null);
		mMap.setOnInfoWindowClickListener(null);
		mMap.setInfoWindowAdapter(null);
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		isClickStart = false;
		isClickTarget = false;
		// Clearing the map removes every overlay, the chosen marker included, but its position can
		// still be read from the Marker object held in the field.
		mMap.clear();
		if (startMk != null && startMk.equals(arg0)) {
			startTextView.setText("地图上的点");
			startPoint = AMapUtil.convertToLatLonPoint(startMk.getPosition());
			startMk.hideInfoWindow();
			startMk.remove();

		} else if (targetMk != null && targetMk.equals(arg0)) {
			endTextView.setText("地图上的点");
			endPoint = AMapUtil.convertToLatLonPoint(targetMk.getPosition());
			targetMk.hideInfoWindow();
			targetMk.remove();
		}
		// Detaching the listeners ends picking mode, so the next tap does nothing until a button
		// is pressed again.
		releaseListener();
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {

		// Returning false leaves the map's default handling in place, which shows the marker's
		// info window.
		return false;
	}

	@Override
	public void onMapClick(LatLng latng) {
		// Clearing first keeps at most one candidate marker on the map; a tap with neither flag
		// set only clears.
		mMap.clear();
		if (isClickStart) {
			startMk = mMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_point)).position(latng).title("点击选择为起点"));
			startMk.showInfoWindow();
		} else if (isClickTarget) {
			targetMk = mMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_point)).position(latng).title("点击选择为目的地"));
			targetMk.showInfoWindow();
		}
	}

	/**
	 * Returning null from both adapter methods makes the map draw its default info window with the
	 * marker's title.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			if (first) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()), 14));// 设置地图中心点
			}
			first = false;
		}
		super.onLocationChanged(aLocation);
		// For example, with only dataMap given, the first fix at latitude 22.2, longitude 113.5
		// sets startPoint to that point and labels the start as the current location; isFirst then
		// stops any later fix from doing it again.
		if (dataMap != null && isFirst) {
			startPoint = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
			startTextView.setText("我的位置");
			isFirst = false;
		}
	}

	/**
	 * Settles startPoint in one of three ways. If the start box holds one of the two fixed labels
	 * and a point already exists, it moves straight on to the end. If the box holds startMap's
	 * name, the point comes from startMap. Otherwise a POI search runs on the typed text, and the
	 * chain continues in routeHandler once the user picks a result.
	 */
	public void startSearchResult() {
		strStart = startTextView.getText().toString().trim();
		if (startPoint != null && (strStart.equals("地图上的点") || strStart.equals("我的位置"))) {
			endSearchResult();
		} else if (startMap != null && (startMap.get("name").equals(strStart))) {
			startPoint = new LatLonPoint(Double.parseDouble(startMap.get("x")), Double.parseDouble(startMap.get("y")));
			endSearchResult();
		} else {
			final PoiSearch.Query startQuery = new PoiSearch.Query(strStart, "", "0756");
			// This dialog can be cancelled, and the worker checks isShowing before posting, so a
			// search the user cancelled ends silently without a pick list.
			progDialog = ProgressDialog.show(context, null, "正在搜索您所需信息...", true, true);
			// searchPOI is a blocking network call, so it runs off the main thread; the result
			// goes through the startSearchResult field, and only the message id is passed to the
			// handler.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					PoiSearch poiSearch = new PoiSearch(context, startQuery);
					try {
						startSearchResult = poiSearch.searchPOI();
						if (progDialog.isShowing()) {
							routeHandler.sendMessage(Message.obtain(routeHandler, ROUTE_START_SEARCH));
						}
					} catch (AMapException e) {
						// Errors are posted whether or not the dialog is still showing; the
						// handler dismisses the dialog and shows the error text.
						Message msg = new Message();
						msg.what = ROUTE_SEARCH_ERROR;
						msg.obj = e.getErrorMessage();
						routeHandler.sendMessage(msg);
					}
				}
			});
			t.start();
		}
	}

	/**
	 * Mirrors startSearchResult for endPoint, matching against dataMap instead of startMap, and on
	 * success calls searchRouteResult instead of moving on.
	 */
	public void endSearchResult() {
		strEnd = endTextView.getText().toString().trim();
		if (endPoint != null && (strEnd.equals("地图上的点") || strEnd.equals("我的位置"))) {
			searchRouteResult(startPoint, endPoint);
		} else if (dataMap != null && (dataMap.get("name").equals(strEnd))) {
			endPoint = new LatLonPoint(Double.parseDouble(dataMap.get("x")), Double.parseDouble(dataMap.get("y")));
			searchRouteResult(startPoint, endPoint);
		} else {
			final PoiSearch.Query endQuery = new PoiSearch.Query(strEnd, "", "0756");
			// Unlike the start search, this dialog cannot be cancelled by the user.
			progDialog = ProgressDialog.show(context, null, "正在搜索您所需信息...", true, false);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					PoiSearch poiSearch = new PoiSearch(context, endQuery);
					try {
						endSearchResult = poiSearch.searchPOI();
						if (progDialog.isShowing()) {
							routeHandler.sendMessage(Message.obtain(routeHandler, ROUTE_END_SEARCH));
						}
					} catch (AMapException e) {
						Message msg = new Message();
						msg.what = ROUTE_SEARCH_ERROR;
						msg.obj = e.getErrorMessage();
						routeHandler.sendMessage(msg);
					}
				}
			});
			t.start();
		}
	}

	/**
	 * The task reads the startPoint and endPoint fields, not these parameters, so the fields must
	 * hold both points before this call.
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		getData = new MyAsyc();
		getData.execute("");
	}

	/**
	 * Runs on the thread that created the activity, so the dialogs and toasts for the search
	 * threads are shown here. A pick in the start list calls endSearchResult, and a pick in the
	 * end list calls searchRouteResult, continuing the chain.
	 */
	private Handler routeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ROUTE_START_SEARCH) {
				progDialog.dismiss();
				try {
					if (startSearchResult != null) {
						// Only the first page of POI results is offered to the user.
						List<PoiItem> poiItems = startSearchResult.getPage(1);// 取得第一页的poiitem数据
						if (poiItems != null && poiItems.size() > 0) {
							RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(context, poiItems);
							dialog.setTitle("您要找的起点是:");
							dialog.show();
							dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
								@Override
								public void onListItemClick(RouteSearchPoiDialog dialog, PoiItem startpoiItem) {
									startPoint = startpoiItem.getPoint();
									strStart = startpoiItem.getTitle();
									startTextView.setText(strStart);
									endSearchResult();
								}
							});
						} else {
							showToast("无搜索起点结果,建议重新设定...");
						}
					} else {
						showToast("无搜索起点结果,建议重新设定...");
					}
				} catch (AMapException e) {
					e.printStackTrace();
				}
			} else if (msg.what == ROUTE_END_SEARCH) {
				progDialog.dismiss();
				try {
					if (endSearchResult != null) {
						List<PoiItem> poiItems = endSearchResult.getPage(1);// 取得第一页的poiitem数据
						if (poiItems != null && poiItems.size() > 0) {
							RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(context, poiItems);
							dialog.setTitle("您要找的终点是:");
							dialog.show();
							dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
								@Override
								public void onListItemClick(RouteSearchPoiDialog dialog, PoiItem endpoiItem) {
									endPoint = endpoiItem.getPoint();
									strEnd = endpoiItem.getTitle();
									endTextView.setText(strEnd);
									searchRouteResult(startPoint, endPoint);
								}
							});
						} else {
							showToast("无搜索终点结果,建议重新设定...");
						}
					} else {
						showToast("无搜索终点结果,建议重新设定...");
					}
				} catch (AMapException e) {
					e.printStackTrace();
				}
			} else if (msg.what == ROUTE_SEARCH_RESULT) {

			} else if (msg.what == ROUTE_SEARCH_ERROR) {
				progDialog.dismiss();
				showToast((String) msg.obj);
			}
		}
	};

	/**
	 * Computes routes with mode 0 between the two point fields. The result travels through the
	 * routeResult field, and onPostExecute checks that field rather than the "1" or "0" string.
	 */
	public class MyAsyc extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			Route.FromAndTo fromAndTo = new Route.FromAndTo(startPoint, endPoint);
			try {
				routeResult = (ArrayList<Route>) Route.calculateRoute(BusLinePlan.this, fromAndTo, 0);
				if (routeResult == null || routeResult.size() <= 0) {
					return "0";
				} else {
					return "1";
				}
			} catch (AMapException e) {
				// Resetting to null makes onPostExecute show the no-route toast after a failure.
				routeResult = null;
				e.printStackTrace();
			}
			return "0";

		}

		@Override
		protected void onPostExecute(String result) {
			// The id 98 ties this call to showDialog in onPreExecute and to the dialog built in
			// onCreateDialog.
			removeDialog(98);
			if (routeResult != null && routeResult.size() > 0) {
				// The route list is handed over through the application object, not the intent, so
				// BusLinePlanDetail has to read it from there.
				sysApplication.setRouteList(routeResult);
				Utils.startActivity(context, BusLinePlanDetail.class);
			} else {
				Toast.makeText(context, R.string.log_no_line, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(98);
			super.onPreExecute();
		}

	}

	List<HashMap> dataList = new ArrayList<HashMap>();

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 98:
			ProgressDialog forecePd = new ProgressDialog(this);
			dialog = forecePd;
			forecePd.setMessage("正在搜索，请稍候...");
			forecePd.setIndeterminate(true);
			forecePd.setCancelable(false);
			// The key listener returns true for every key, so all keys are consumed; back cancels
			// both the dialog and the running route task.
			forecePd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击Back键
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

	@Override
	public void back(View view) {
		// A cancelled AsyncTask skips onPostExecute, so no detail screen opens after the user has
		// left.
		if (getData != null) {
			getData.cancel(true);
		}
		super.back(view);
	}

	/**
	 * Only btn_1 is handled. An empty start box is reported before the end box is checked, and the
	 * search chain begins only when both boxes hold text.
	 */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			strStart = startTextView.getText().toString().trim();
			strEnd = endTextView.getText().toString().trim();
			if (strStart == null || strStart.length() == 0) {
				Toast.makeText(context, "请选择起点", Toast.LENGTH_SHORT).show();
			} else {
				if (strEnd == null || strEnd.length() == 0) {
					Toast.makeText(context, "请选择终点", Toast.LENGTH_SHORT).show();
				} else {
					startSearchResult();
				}
			}
			break;
		}
	}

	/**
	 * Swaps the texts and the points together, so a fixed label such as the current-location label
	 * stays paired with its own coordinates after the swap; the local copies hold the old values
	 * while the fields are overwritten.
	 */
	public void diaozhuanClick(View v) {
		String start = startTextView.getText().toString();
		String end = endTextView.getText().toString();
		LatLonPoint start1 = startPoint;
		LatLonPoint end1 = endPoint;
		startTextView.setText(end);
		endTextView.setText(start);
		startPoint = end1;
		endPoint = start1;
	}
}
