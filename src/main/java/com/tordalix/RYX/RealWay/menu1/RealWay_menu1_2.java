/*
 * Shows traffic around a point: it centres an AMap view on coordinates passed in the intent's
 * putMap, waits for the first location fix, then runs MyAsync to query a web service named by
 * putMap's "method" entry. MyAsync parses each road and its sections in the background and posts
 * every section's WKT and speed to a handler that draws a speed-coloured polyline on the map. It
 * also groups the roads by Title. onPostExecute builds eight direction panels around manImg inside
 * relativeMap, with one clickable item per road tinted by its average section speed. toList
 * switches between lineMap and relativeMap and re-runs the query each time. putMap, dataList and
 * dataListForMap are the state shared by all these steps.
 */
package com.tordalix.RYX.RealWay.menu1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.bean.RoadSectionBean;
import com.tordalix.RYX.utils.AMapUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealWay_menu1_2 extends M2Activity {
	/**
	 * Eight inflated panels, one per Direction string the result loop recognises (xiView for "西",
	 * xibeiView for "西北", beiView for "北", and so on round to xinanView for "西南"); they are
	 * rebuilt on every successful query and placed around manImg in relativeMap.
	 */
	View xiView, xibeiView, beiView, dongbeiView, dongView, dongnanView, nanView,
			xinanView;
	/**
	 * The one query task in flight; every path that starts a new MyAsync first cancels this one,
	 * so at most one result is meant to be drawn at a time.
	 */
	MyAsync getData;
	/**
	 * Roads grouped by Title: each element is a List of road HashMaps sharing one Title, e.g.
	 * roads titled A, B, A give [[A, A], [B]]; only its size is read after parsing, to decide
	 * between drawing and finishing.
	 */
	List dataList = new ArrayList();
	/**
	 * Flat list of road HashMaps (ID, Title, Alias, Direction, Section) in response order; this is
	 * what onPostExecute walks to build the direction items.
	 */
	List dataListForMap = new ArrayList();

	LinearLayout linemain, lineMap;
	ImageView manImg, btn_title_favorite;
	/**
	 * Request parameters received from the previous screen; it must hold numeric "X" and "Y" and a
	 * "method" name. This activity overwrites X, Y and Radius before each query, and it is passed
	 * whole to the web service.
	 */
	HashMap<String, String> putMap;
	/**
	 * Container for the direction panels; its first child is kept across reloads while everything
	 * added after it is removed in toList, so panels do not pile up.
	 */
	RelativeLayout relativeMap;

	// 地图
	private AMap aMap;
	Marker marker;

	int markerId = R.drawable.bus_point;
	/**
	 * Makes only the first location fix start a query; later fixes just refresh X and Y in putMap
	 * for the next reload.
	 */
	boolean isFirst = true;// 第一次进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_menu1_2);
		// 页面判断
		{
			initMap = false;// 不使用地图
			islocation = false;// 不获取位置
		}

		((TextView) findViewById(R.id.text_title)).setText("周边路况");

		// 上一个页面传过来的数据
		putMap = (HashMap<String, String>) getIntent().getExtras()
				.getSerializable("putMap");

		// Starts hidden, so lineMap is what shows first; toList swaps the two.
		relativeMap = (RelativeLayout) findViewById(R.id.relativeMap);
		relativeMap.setVisibility(View.GONE);

		btn_title_favorite = (ImageView) findViewById(R.id.btn_title_favorite);

		linemain = (LinearLayout) findViewById(R.id.linemain);
		lineMap = (LinearLayout) findViewById(R.id.lineMap);
		manImg = (ImageView) findViewById(R.id.manImg);

		// Must run after putMap is read, because init parses putMap's X and Y to place the camera.
		// The GPS wait dialog (id 97) shown next stays up until onLocationChanged removes it.
		init();

		// 加载等待框
		showDialog(97);

	}

	/**
	 * Rotates v from 0 to degress degrees about its own centre, starting at once; only v and
	 * degress affect the animation.
	 */
	public void showAnimation(View v, int degress, float x, float y) {
		float px = v.getWidth() / 2.0f;
		float py = v.getHeight() / 2.0f;
		float px2 = linemain.getWidth() / 2.0f;
		float py2 = linemain.getHeight() / 2.0f;

		// The pivots are fractions of the view's own size, so the rotation stays centred even when
		// this runs before the view has been measured.
		RotateAnimation anim = new RotateAnimation(0, degress,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillAfter(true);// 设置保持动画最后的状态
		v.setAnimation(anim);
		anim.startNow();// 可以去掉试试
	}

	/**
	 * Both branches swap which of lineMap and relativeMap is visible, update the title icon, clear
	 * the map overlays and direction panels, and re-run the query with a 150 radius; they differ
	 * only in which view is shown and which icon is set.
	 */
	public void toList(View view) {
		if (lineMap.getVisibility() == View.VISIBLE) {// 显示列表
			lineMap.setVisibility(View.GONE);
			relativeMap.setVisibility(View.VISIBLE);
			btn_title_favorite.setImageResource(R.drawable.bus_icon_map);

			// Radius is sent with the request because the whole putMap goes to the web service.
			putMap.put("Radius", "150");
			// Removes the previous polylines, and removeViews drops every relativeMap child after
			// the first, which are the panels the last onPostExecute added; without this a reload
			// would stack duplicates.
			aMap.clear();
			relativeMap.removeViews(1, relativeMap.getChildCount() - 1);

			// Cancelling the old task stops its later result from being applied on top of the new
			// one.
			if (getData != null) {
				getData.cancel(true);
			}
			getData = new MyAsync();
			getData.execute("");
		} else {// 显示地图
			// Same reload as above, but it returns to lineMap.
			lineMap.setVisibility(View.VISIBLE);
			relativeMap.setVisibility(View.GONE);
			btn_title_favorite.setImageResource(R.drawable.bus_icon_list);

			putMap.put("Radius", "150");
			aMap.clear();
			relativeMap.removeViews(1, relativeMap.getChildCount() - 1);

			if (getData != null) {
				getData.cancel(true);
			}
			getData = new MyAsync();
			getData.execute("");
		}

	}

	/**
	 * 初始化地图，并把视角移到传入的坐标
	 */
	private void init() {
		// aMap is fetched from the map fragment only once; setUpMap runs only if
		// AMapUtil.checkReady accepts the map. The camera move below runs on every call, including
		// each successful query.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
		// Y is passed first and X second; the converted pair comes back with index 0 used as
		// latitude and index 1 as longitude. A missing or non-numeric X or Y throws here.
		double[] dble=Utils.getRealGpsData(context, Double.parseDouble(putMap.get("Y")), Double.parseDouble(putMap.get("X")), true);
		// The zoom of 16.5 is fixed, so each query re-centres on the current putMap point at the
		// same scale.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				dble[0], dble[1]), 16.5f));
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Creates the location manager and registers this activity as the map's location source,
		// then turns on the my-location layer.
		mAMapLocationManager = LocationManagerProxy
				.getInstance(RealWay_menu1_2.this);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * Dialog 97 is the wait for a location fix and dialog 98 is the query progress. Both are
	 * created lazily by showDialog, and removeDialog discards them, so each later showDialog
	 * builds them again.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 97:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.log_Gps));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			// The dialogs are not cancelable by default, so this listener is the only way out:
			// Back closes the dialog and cancels the running query.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (getData != null) {
							getData.cancel(true);
						}
					}
					// Returning true consumes every key, not only Back, so other keys do nothing
					// while the dialog is up.
					return true;
				}
			});
			dialog = progressDialog;
			break;
		case 98:
			ProgressDialog progressDialog1 = new ProgressDialog(this);
			progressDialog1.setMessage(getString(R.string.log_progress));
			progressDialog1.setIndeterminate(true);
			progressDialog1.setCancelable(false);
			progressDialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
			dialog = progressDialog1;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Each fix is converted with the false flag and its two values are stored in putMap as Y
	 * (index 0) and X (index 1), the same order init reads them back in. The first fix also closes
	 * the GPS dialog and starts the first query.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {

		// 使用当前位置作为查询中心
		double[] dble=Utils.getRealGpsData(context, aLocation.getLatitude(), aLocation.getLongitude(), false);
		removeDialog(97);
		 System.out.println("onLocationChanged");
		 putMap.put("X",""+dble[1]);
		 putMap.put("Y",""+dble[0]);
		 
		 // Only the first fix starts a query; afterwards only toList reloads, using whatever X and
		 // Y the latest fix left in putMap.
		 if(isFirst){
			 if (getData != null) {
					getData.cancel(true);
				}
			
				getData = new MyAsync();
				getData.execute("");
			 isFirst=false;
		 }
		super.onLocationChanged(aLocation);
	}
	
	/**
	 * The query runs in three steps. onPreExecute shows dialog 98, doInBackground fetches and
	 * parses the roads into the shared lists while posting map drawing to imgMapHandler, and
	 * onPostExecute builds the direction panels or finishes the activity when nothing came back.
	 */
	public class MyAsync extends AsyncTask<String, String, String> {
		/**
		 * Created as a field, so it binds to the looper of the thread that constructs MyAsync; the
		 * polylines for each section are therefore drawn there and not on the background thread
		 * that posts the messages.
		 */
		private Handler imgMapHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Bundle bundle = msg.getData();
				String WKT = bundle.getString("wkt");
				float Speed = 0f;
				try {
					// A missing or non-numeric Speed leaves 0, which falls into the lowest colour
					// band.
					Speed = Float.parseFloat(bundle.getString("Speed"));
				} catch (Exception e) {
				}
				// Sections without geometry arrive with an empty wkt and draw nothing.
				if (WKT != null && !WKT.trim().equals("")) {

					// Takes the text between the first "((" and the first "))" and splits it on ",
					// ", so a value shaped like NAME((x1 y1, x2 y2)) yields the two point strings
					// "x1 y1" and "x2 y2"; each is then split on a single space.
					String[] strWkts = WKT.substring(WKT.indexOf("((") + 2,
							WKT.indexOf("))")).split(", ");

					ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
					for (int k = 0; k < strWkts.length; k++) {
						String[] temps = strWkts[k].split(" ");
						// Each point goes through two conversions: Utils.ToWGS84 on the raw pair,
						// then CoordinateConvert.fromGpsToAMap. The GeoPoint's E6 integers are
						// divided by 1E6 to get the degrees used by LatLng.
						LatLng latLng = Utils.ToWGS84(
								Double.parseDouble(temps[0]),
								Double.parseDouble(temps[1]));
						GeoPoint geoPoint = CoordinateConvert.fromGpsToAMap(
								latLng.latitude, latLng.longitude);
						 LatLng latLng1 = new LatLng(geoPoint
						 .getLatitudeE6() / 1E6, geoPoint
						 .getLongitudeE6() / 1E6);
						lineShapes.add(latLng1);
					}

					// Three bands by section speed: up to 10, above 10 up to 30, and above 30. For
					// example, a Speed of 10 takes the first colour and 10.5 the second.
					int color = 0;
					if (Speed <= 10) {
						color = Color.parseColor("#99FF0033");
					} else if (Speed > 10 && Speed <= 30) {
						color = Color.parseColor("#99FFCC00");
					} else if (Speed > 30) {
						color = Color.parseColor("#99009933");
					}

					// One polyline of width 20.9 per section, so a road with several sections
					// shows as several lines that may differ in colour.
					aMap.addPolyline((new PolylineOptions()).addAll(lineShapes).color(color).width(20.9f));
				}

				super.handleMessage(msg);

			}
		};

		/**
		 * Returns null in every case; the parsed results reach onPostExecute only through dataList
		 * and dataListForMap.
		 */
		@Override
		protected String doInBackground(String... paramss) {
			// Clearing here means a new run starts from empty lists, even though the lists are
			// fields shared with the UI thread.
			dataList.clear();
			dataListForMap.clear();
			try {
				// The service method name comes from putMap, and the response is expected to be a
				// JSON object whose key is that name plus "Resp", holding a "Road" array.
				String strResult = WebServiceUtil.webServiceRequestTemplate(
						context, sysApplication, putMap.get("method"), putMap);
				JSONObject jsonResultObject = new JSONObject(strResult);
				JSONObject queryDistrictRoadsResp = jsonResultObject
						.getJSONObject(putMap.get("method") + "Resp");
				JSONArray jsonArray = queryDistrictRoadsResp
						.getJSONArray("Road");

				// Each road needs ID, Title, Alias and Direction; getString throws if one is
				// missing, and the outer catch then stops the loop, keeping only the roads parsed
				// before it.
				for (int i = 0; i < jsonArray.length(); i++) {

					HashMap dataMap = new HashMap();

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.getString("ID");
					String title = jsonObject.getString("Title");
					String Alias = jsonObject.getString("Alias");
					String Direction = jsonObject.getString("Direction");

					dataMap.put("ID", id);
					dataMap.put("Title", title);
					dataMap.put("Alias", Alias);
					dataMap.put("Direction", Direction);

					RoadSectionBean bean;
					List<RoadSectionBean> list = new ArrayList<RoadSectionBean>();
					// "Section" may be an array or a single object. getJSONArray throws when it is
					// an object, and the catch below then reads it as one object. If it is absent,
					// that fallback also throws and the outer catch ends parsing.
					try {
						JSONArray sectionJSONArray = jsonObject
								.getJSONArray("Section");
						for (int j = 0; j < sectionJSONArray.length(); j++) {
							JSONObject sectionJSONObject = sectionJSONArray
									.getJSONObject(j);
							bean = new RoadSectionBean();
							bean.setID(sectionJSONObject.getString("ID"));
							// A section without Speed is stored as "0", so it still counts in the
							// road's average speed later.
							boolean isError = false;
							try {
								bean.setSpeed(sectionJSONObject
										.getString("Speed"));
							} catch (Exception e) {
								isError = true;
							}
							if (isError) {
								bean.setSpeed("0");
							}
							try {
								bean.setWKT(sectionJSONObject.getString("WKT"));
							} catch (Exception e) {
								bean.setWKT("");
							}

							list.add(bean);

							// Each section is posted to the handler while parsing goes on, so
							// polylines can appear before onPostExecute runs.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("Speed", bean.getSpeed());
							bundle.putString("wkt", bean.getWKT());
							msg.setData(bundle);
							imgMapHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// obj
						JSONObject sectionJSONObject = jsonObject
								.getJSONObject("Section");
						// Single-object form of Section: it is given the same "0" and empty-WKT
						// defaults and is posted to the handler just like an array element.
						bean = new RoadSectionBean();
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
						Bundle bundle = new Bundle();
						bundle.putString("Speed", bean.getSpeed());
						bundle.putString("wkt", bean.getWKT());
						msg.setData(bundle);
						imgMapHandler.sendMessage(msg);
						list.add(bean);
					}

					// The road's sections travel with its map and are later used for the average
					// speed and the last WKT.
					dataMap.put("Section", list);
					dataListForMap.add(dataMap);
					List tempList = null;
					boolean hasTag = false;
					// Finds an existing group whose first road has the same Title (trimmed on the
					// stored side only). The loop does not stop early, so the last match wins.
					for (int j = 0; j < dataList.size(); j++) {
						List tList = (List) dataList.get(j);
						if (((HashMap) tList.get(0)).get("Title").toString()
								.trim().equals(dataMap.get("Title").toString())) {
							hasTag = true;
							tempList = tList;
						}
					}
					if (!hasTag) {
						tempList = new ArrayList();
						dataList.add(tempList);
					}

					// A road with a new Title starts its own group, which is added to dataList
					// before the road is added to it.
					tempList.add(dataMap);
				}

			} catch (Exception e) {

				// Any parse or network failure is only printed; whatever was added before it stays
				// in the lists and is shown, and an empty result leads onPostExecute to finish the
				// activity.
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * Runs on the UI thread after doInBackground. With data it re-centres the map, inflates
		 * and positions the eight panels, and adds one item per road; with no data it shows a
		 * toast and finishes. Either way dialog 98 is removed.
		 */
		@Override
		protected void onPostExecute(String result) {

			// dataList is empty only if no road was parsed, since every parsed road joins a group.
			if (dataList.size() > 0) {
				// Re-centres on putMap's X and Y, which by now hold the location fix stored in
				// onLocationChanged.
				init();
				// Holds each road's section list in the loop below. Next, the panels for "西" and
				// "东" and for "西北" and "东南" use the _v layout, the other four use _h, and each
				// panel's R.id.linear child is kept as the container its items go into.
				List tempList;

				// init
				xiView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.realway_menu1_2_item_v, null, false);
				LinearLayout xiLinear = (LinearLayout) xiView
						.findViewById(R.id.linear);

				xibeiView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.realway_menu1_2_item_v, null, false);
				LinearLayout xibeiLinear = (LinearLayout) xibeiView
						.findViewById(R.id.linear);

				beiView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.realway_menu1_2_item_h, null, false);
				LinearLayout beiLinear = (LinearLayout) beiView
						.findViewById(R.id.linear);

				dongbeiView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.realway_menu1_2_item_h, null, false);
				LinearLayout dongbeiLinear = (LinearLayout) dongbeiView
						.findViewById(R.id.linear);

				dongView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.realway_menu1_2_item_v, null, false);
				LinearLayout dongLinear = (LinearLayout) dongView
						.findViewById(R.id.linear);

				dongnanView = ((Activity) context).getLayoutInflater()
						.inflate(R.layout.realway_menu1_2_item_v, null, false);
				LinearLayout dongnanLinear = (LinearLayout) dongnanView
						.findViewById(R.id.linear);

				nanView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.realway_menu1_2_item_h, null, false);
				LinearLayout nanLinear = (LinearLayout) nanView
						.findViewById(R.id.linear);

				xinanView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.realway_menu1_2_item_h, null, false);
				LinearLayout xinanLinear = (LinearLayout) xinanView
						.findViewById(R.id.linear);

				// Each panel gets RelativeLayout rules that place it on one side of, or at a
				// corner of, manImg with a 50 or 75 pixel gap, so the eight panels ring it.
				RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpView.addRule(RelativeLayout.CENTER_VERTICAL);
				lpView.addRule(RelativeLayout.LEFT_OF, R.id.manImg);
				lpView.setMargins(0, 0, 50, 0);
				xiView.setLayoutParams(lpView);
				relativeMap.addView(xiView);

				RelativeLayout.LayoutParams lpView1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpView1.addRule(RelativeLayout.LEFT_OF, R.id.manImg);
				lpView1.addRule(RelativeLayout.ABOVE, R.id.manImg);
				lpView1.setMargins(0, 0, 0, 75);
				xibeiView.setLayoutParams(lpView1);
				relativeMap.addView(xibeiView);

				// The four corner panels wait for their first pre-draw, when their measured size
				// is known, then set a margin of a third of that size and rotate 45 degrees.
				ViewTreeObserver vto = xibeiView.getViewTreeObserver();
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						int width = xibeiView.getMeasuredWidth();
						int height = xibeiView.getMeasuredHeight();

						RelativeLayout.LayoutParams lpView = (RelativeLayout.LayoutParams) xibeiView
								.getLayoutParams();
						// For this panel the right margin becomes width / 3; e.g. a measured width
						// of 150 gives a margin of 50.
						lpView.setMargins(0, 0, width / 3, 0);
						xibeiView.setLayoutParams(lpView);

						showAnimation(xibeiView, 45, 0, 1);
						// Removing the listener makes the adjustment happen once; otherwise the
						// margin change would trigger more layouts and rerun it on every draw.
						xibeiView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return true;
					}
				});
				// Rotates this panel at once, before it is measured; the pre-draw listener rotates
				// it again once its size is known.
				showAnimation(xibeiView, 45, 1, 1);

				RelativeLayout.LayoutParams lpView2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpView2.addRule(RelativeLayout.ABOVE, R.id.manImg);
				lpView2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lpView2.setMargins(0, 0, 0, 50);
				beiView.setLayoutParams(lpView2);
				relativeMap.addView(beiView);

				RelativeLayout.LayoutParams lpView3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpView3.addRule(RelativeLayout.RIGHT_OF, R.id.manImg);
				lpView3.addRule(RelativeLayout.ABOVE, R.id.manImg);
				lpView3.setMargins(0, 0, 0, 50);
				dongbeiView.setLayoutParams(lpView3);
				relativeMap.addView(dongbeiView);

				ViewTreeObserver vto1 = dongbeiView.getViewTreeObserver();
				vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						int width = dongbeiView.getMeasuredWidth();
						int height = dongbeiView.getMeasuredHeight();

						RelativeLayout.LayoutParams lpView = (RelativeLayout.LayoutParams) dongbeiView
								.getLayoutParams();
						// This panel uses height / 3 as its left margin, unlike the xibei panel,
						// which uses width / 3 on the right.
						lpView.setMargins(height / 3, 0, 0, 0);
						dongbeiView.setLayoutParams(lpView);

						showAnimation(dongbeiView, 45, 0, 1);
						dongbeiView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return true;
					}
				});

				RelativeLayout.LayoutParams lpView4 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpView4.addRule(RelativeLayout.CENTER_VERTICAL);
				lpView4.addRule(RelativeLayout.RIGHT_OF, R.id.manImg);
				lpView4.setMargins(50, 0, 0, 0);
				dongView.setLayoutParams(lpView4);
				relativeMap.addView(dongView);

				RelativeLayout.LayoutParams lpView5 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpView5.addRule(RelativeLayout.RIGHT_OF, R.id.manImg);
				lpView5.addRule(RelativeLayout.BELOW, R.id.manImg);
				lpView5.setMargins(0, 50, 0, 0);
				dongnanView.setLayoutParams(lpView5);
				relativeMap.addView(dongnanView);

				ViewTreeObserver vto2 = dongnanView.getViewTreeObserver();
				vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						int width = dongnanView.getMeasuredWidth();
						int height = dongnanView.getMeasuredHeight();

						RelativeLayout.LayoutParams lpView = (RelativeLayout.LayoutParams) dongnanView
								.getLayoutParams();
						lpView.setMargins(width / 3, 0, 0, 0);
						dongnanView.setLayoutParams(lpView);

						showAnimation(dongnanView, 45, 0, 1);
						dongnanView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return true;
					}
				});

				RelativeLayout.LayoutParams lpView6 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpView6.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lpView6.addRule(RelativeLayout.BELOW, R.id.manImg);
				lpView6.setMargins(0, 50, 0, 0);
				nanView.setLayoutParams(lpView6);
				relativeMap.addView(nanView);

				RelativeLayout.LayoutParams lpView7 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpView7.addRule(RelativeLayout.BELOW, R.id.manImg);
				lpView7.addRule(RelativeLayout.LEFT_OF, R.id.manImg);
				lpView7.setMargins(0, 50, 0, 0);
				xinanView.setLayoutParams(lpView7);
				relativeMap.addView(xinanView);

				ViewTreeObserver vto3 = xinanView.getViewTreeObserver();
				vto3.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						int width = xinanView.getMeasuredWidth();
						int height = xinanView.getMeasuredHeight();

						RelativeLayout.LayoutParams lpView = (RelativeLayout.LayoutParams) xinanView
								.getLayoutParams();
						lpView.setMargins(0, 0, height / 3, 0);
						xinanView.setLayoutParams(lpView);

						showAnimation(xinanView, 45, 0, 1);
						xinanView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return true;
					}
				});

				// Walks roads in response order. For each one it inflates an item, files it into
				// the panel for its Direction, then wires the click and sets the speed tint and
				// the Title text.
				for (int i = 0; i < dataListForMap.size(); i++) {
					final HashMap map = (HashMap) dataListForMap.get(i);
					String Direction = map.get("Direction").toString();
					View contentView = null;

					// The Section value is always a List of RoadSectionBean, possibly empty, as
					// stored by doInBackground.
					tempList = (List) map.get("Section");

					// Uses only the last section's WKT; it is parsed into the final point's
					// position below, and an empty list or empty WKT skips the parsing.
					String wkt = tempList.isEmpty() ? null : ((RoadSectionBean) tempList.get(tempList
							.size() - 1)).getWKT();

					if (wkt != null && !wkt.equals("")) {
						String[] strWkts=wkt.substring(wkt.indexOf("((") + 2, wkt.indexOf("))")).split(", ");
						
						String[] temps=strWkts[strWkts.length-1].split(" ");
						LatLng latLng=Utils.ToWGS84(Double.parseDouble(temps[0]), Double.parseDouble(temps[1]));
					}

					LinearLayout totalLinear;

					// Each of the eight Direction strings picks an item layout (left, top, right
					// or buttom) and a panel container; any other string leaves contentView null.
					if (Direction.trim().equals("西")) {
						contentView = ((Activity) context).getLayoutInflater()
								.inflate(R.layout.realway_menu1_2_item_left,
										null, false);
						totalLinear = xiLinear;
						// Rows in a panel are keyed by Title: a road joins the row whose first
						// item shows the same trimmed Title, otherwise it starts a new row.
						if (totalLinear.getChildCount() != 0) {
							boolean hasSame = false;
							for (int j = 0; j < totalLinear.getChildCount(); j++) {
								LinearLayout linear = (LinearLayout) totalLinear
										.getChildAt(j);
								// This match works because each earlier item's ctxt text was
								// already set at the end of its own loop pass; a road's item is
								// not matched against until that pass has finished.
								if (((TextView) linear.getChildAt(0)
										.findViewById(R.id.ctxt)).getText()
										.toString().trim()
										.equals(map.get("Title").toString().trim())) {
									linear.addView(contentView);

									hasSame = true;
									break;
								}
							}
							// No row shows this Title yet, so a new row holding this item is
							// added.
							if (!hasSame) {
								LinearLayout linear = new LinearLayout(context);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// Weight 1 lets the rows share the panel's space equally. Rows for
								// "西", "西北", "东" and "东南" lay their items out horizontally; the
								// other four use vertical rows.
								lp.weight = 1;
								linear.setLayoutParams(lp);
								linear.setOrientation(LinearLayout.HORIZONTAL);
								linear.addView(contentView);

								totalLinear.addView(linear);
							}
						} else {
							LinearLayout linear = new LinearLayout(context);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.weight = 1;
							linear.setLayoutParams(lp);
							linear.setOrientation(LinearLayout.HORIZONTAL);
							linear.addView(contentView);

							totalLinear.addView(linear);
						}
					} else if (Direction.trim().equals("西北")) {
						contentView = ((Activity) context).getLayoutInflater()
								.inflate(R.layout.realway_menu1_2_item_left,
										null, false);
						totalLinear = xibeiLinear;
						if (totalLinear.getChildCount() != 0) {
							boolean hasSame = false;
							for (int j = 0; j < totalLinear.getChildCount(); j++) {
								LinearLayout linear = (LinearLayout) totalLinear
										.getChildAt(j);
								if (((TextView) linear.getChildAt(0)
										.findViewById(R.id.ctxt)).getText()
										.toString().trim()
										.equals(map.get("Title").toString().trim())) {
									linear.addView(contentView);

									hasSame = true;
									break;
								}
							}
							if (!hasSame) {
								LinearLayout linear = new LinearLayout(context);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.weight = 1;
								linear.setLayoutParams(lp);
								linear.setOrientation(LinearLayout.HORIZONTAL);
								linear.addView(contentView);

								totalLinear.addView(linear);
							}
						} else {
							LinearLayout linear = new LinearLayout(context);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.weight = 1;
							linear.setLayoutParams(lp);
							linear.setOrientation(LinearLayout.HORIZONTAL);
							linear.addView(contentView);

							totalLinear.addView(linear);
						}
					} else if (Direction.trim().equals("北")) {
						contentView = ((Activity) context).getLayoutInflater()
								.inflate(R.layout.realway_menu1_2_item_top,
										null, false);
						totalLinear = beiLinear;
						if (totalLinear.getChildCount() != 0) {
							boolean hasSame = false;
							for (int j = 0; j < totalLinear.getChildCount(); j++) {
								LinearLayout linear = (LinearLayout) totalLinear
										.getChildAt(j);
								if (((TextView) linear.getChildAt(0)
										.findViewById(R.id.ctxt)).getText()
										.toString().trim()
										.equals(map.get("Title").toString().trim())) {
									linear.addView(contentView);

									hasSame = true;
									break;
								}
							}
							if (!hasSame) {
								LinearLayout linear = new LinearLayout(context);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.weight = 1;
								linear.setLayoutParams(lp);
								// The "北" branch differs from "西" only in the top layout, its own
								// panel and vertical rows.
								linear.setOrientation(LinearLayout.VERTICAL);
								linear.addView(contentView);

								totalLinear.addView(linear);
							}
						} else {
							LinearLayout linear = new LinearLayout(context);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.weight = 1;
							linear.setLayoutParams(lp);
							linear.setOrientation(LinearLayout.VERTICAL);
							linear.addView(contentView);

							totalLinear.addView(linear);
						}
					} else if (Direction.trim().equals("东北")) {
						contentView = ((Activity) context).getLayoutInflater()
								.inflate(R.layout.realway_menu1_2_item_top,
										null, false);
						totalLinear = dongbeiLinear;
						if (totalLinear.getChildCount() != 0) {
							boolean hasSame = false;
							for (int j = 0; j < totalLinear.getChildCount(); j++) {
								LinearLayout linear = (LinearLayout) totalLinear
										.getChildAt(j);
								if (((TextView) linear.getChildAt(0)
										.findViewById(R.id.ctxt)).getText()
										.toString().trim()
										.equals(map.get("Title").toString().trim())) {
									linear.addView(contentView);

									hasSame = true;
									break;
								}
							}
							if (!hasSame) {
								LinearLayout linear = new LinearLayout(context);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.weight = 1;
								linear.setLayoutParams(lp);
								linear.setOrientation(LinearLayout.VERTICAL);
								linear.addView(contentView);

								totalLinear.addView(linear);
							}
						} else {
							LinearLayout linear = new LinearLayout(context);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.weight = 1;
							linear.setLayoutParams(lp);
							linear.setOrientation(LinearLayout.VERTICAL);
							linear.addView(contentView);

							totalLinear.addView(linear);
						}
					} else if (Direction.trim().equals("东")) {
						contentView = ((Activity) context).getLayoutInflater()
								.inflate(R.layout.realway_menu1_2_item_right,
										null, false);
						totalLinear = dongLinear;
						if (totalLinear.getChildCount() != 0) {
							boolean hasSame = false;
							for (int j = 0; j < totalLinear.getChildCount(); j++) {
								LinearLayout linear = (LinearLayout) totalLinear
										.getChildAt(j);
								if (((TextView) linear.getChildAt(0)
										.findViewById(R.id.ctxt)).getText()
										.toString().trim()
										.equals(map.get("Title").toString().trim())) {
									linear.addView(contentView);

									hasSame = true;
									break;
								}
							}
							if (!hasSame) {
								LinearLayout linear = new LinearLayout(context);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.weight = 1;
								linear.setLayoutParams(lp);
								linear.setOrientation(LinearLayout.HORIZONTAL);
								linear.addView(contentView);

								totalLinear.addView(linear);
							}
						} else {
							LinearLayout linear = new LinearLayout(context);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.weight = 1;
							linear.setLayoutParams(lp);
							linear.setOrientation(LinearLayout.HORIZONTAL);
							linear.addView(contentView);

							totalLinear.addView(linear);
						}
					} else if (Direction.trim().equals("东南")) {
						contentView = ((Activity) context).getLayoutInflater()
								.inflate(R.layout.realway_menu1_2_item_right,
										null, false);
						totalLinear = dongnanLinear;
						if (totalLinear.getChildCount() != 0) {
							boolean hasSame = false;
							for (int j = 0; j < totalLinear.getChildCount(); j++) {
								LinearLayout linear = (LinearLayout) totalLinear
										.getChildAt(j);
								if (((TextView) linear.getChildAt(0)
										.findViewById(R.id.ctxt)).getText()
										.toString().trim()
										.equals(map.get("Title").toString().trim())) {
									linear.addView(contentView);

									hasSame = true;
									break;
								}
							}
							if (!hasSame) {
								LinearLayout linear = new LinearLayout(context);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.weight = 1;
								linear.setLayoutParams(lp);
								linear.setOrientation(LinearLayout.HORIZONTAL);
								linear.addView(contentView);

								totalLinear.addView(linear);
							}
						} else {
							LinearLayout linear = new LinearLayout(context);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.weight = 1;
							linear.setLayoutParams(lp);
							linear.setOrientation(LinearLayout.HORIZONTAL);
							linear.addView(contentView);

							totalLinear.addView(linear);
						}
					} else if (Direction.trim().equals("南")) {
						contentView = ((Activity) context).getLayoutInflater()
								.inflate(R.layout.realway_menu1_2_item_buttom,
										null, false);
						totalLinear = nanLinear;
						if (totalLinear.getChildCount() != 0) {
							boolean hasSame = false;
							for (int j = 0; j < totalLinear.getChildCount(); j++) {
								LinearLayout linear = (LinearLayout) totalLinear
										.getChildAt(j);
								if (((TextView) linear.getChildAt(0)
										.findViewById(R.id.ctxt)).getText()
										.toString().trim()
										.equals(map.get("Title").toString().trim())) {
									linear.addView(contentView);

									hasSame = true;
									break;
								}
							}
							if (!hasSame) {
								LinearLayout linear = new LinearLayout(context);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.weight = 1;
								linear.setLayoutParams(lp);
								linear.setOrientation(LinearLayout.VERTICAL);
								linear.addView(contentView);

								totalLinear.addView(linear);
							}
						} else {
							LinearLayout linear = new LinearLayout(context);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.weight = 1;
							linear.setLayoutParams(lp);
							linear.setOrientation(LinearLayout.VERTICAL);
							linear.addView(contentView);

							totalLinear.addView(linear);
						}
					} else if (Direction.trim().equals("西南")) {
						contentView = ((Activity) context).getLayoutInflater()
								.inflate(R.layout.realway_menu1_2_item_buttom,
										null, false);
						totalLinear = xinanLinear;
						if (totalLinear.getChildCount() != 0) {
							boolean hasSame = false;
							for (int j = 0; j < totalLinear.getChildCount(); j++) {
								LinearLayout linear = (LinearLayout) totalLinear
										.getChildAt(j);
								if (((TextView) linear.getChildAt(0)
										.findViewById(R.id.ctxt)).getText()
										.toString().trim()
										.equals(map.get("Title").toString().trim())) {
									linear.addView(contentView);

									hasSame = true;
									break;
								}
							}
							if (!hasSame) {
								LinearLayout linear = new LinearLayout(context);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.weight = 1;
								linear.setLayoutParams(lp);
								linear.setOrientation(LinearLayout.VERTICAL);
								linear.addView(contentView);

								totalLinear.addView(linear);
							}
						} else {
							LinearLayout linear = new LinearLayout(context);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.weight = 1;
							linear.setLayoutParams(lp);
							linear.setOrientation(LinearLayout.VERTICAL);
							linear.addView(contentView);

							totalLinear.addView(linear);
						}
					}

					// A road with an unrecognised Direction gets no item and no click, tint or
					// text.
					if (contentView == null) {
						continue;
					}
					// The tag is the road's index in dataListForMap.
					contentView.setTag(i);
					// Tapping opens RealWay_menu1_1_1 with this road's Title and an empty code.
					contentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("title", map.get("Title")
									.toString());
							bundle.putString("code", "");
							Utils.startActivity(context, bundle,
									RealWay_menu1_1_1.class);
						}
					});
					ImageView img1 = (ImageView) contentView
							.findViewById(R.id.img1);
					LinearLayout cline = (LinearLayout) contentView
							.findViewById(R.id.cline);
					TextView ctxt = (TextView) contentView
							.findViewById(R.id.ctxt);

					// The tint comes from the mean of the section speeds; a section whose Speed
					// does not parse adds 0 but still counts in the divisor.
					float tempSpeed = 0;
					int itSpeed = 0;
					if (tempList != null && tempList.size() > 0) {

						for (int j = 0; j < tempList.size(); j++) {
							try {
								tempSpeed += Float
										.parseFloat(((RoadSectionBean) tempList
												.get(j)).getSpeed());
							} catch (Exception e) {
							}
						}
						// The earlier check on tempList guarantees the divisor is at least 1.
						tempSpeed = tempSpeed / tempList.size();

						// Rounds up, so speeds "8", "15" and "0" average 23 / 3 ≈ 7.67 and become
						// 8, which falls in the first band.
						itSpeed = (int) Math.ceil(tempSpeed);

						// The same three speed bands as the map colours choose the arrow and line
						// drawables; the drawable set depends on the Direction pair: 1 for
						// "西"/"西北", 2 for "北"/"东北", 3 for "东"/"东南", 4 for "南"/"西南". With no
						// sections the default backgrounds from the layout stay.
						if (Direction.trim().equals("西")) {
							if (itSpeed <= 10) {
								img1.setBackgroundResource(R.drawable.realway_r1_arrow);
								cline.setBackgroundResource(R.drawable.realway_r1);
							} else if (itSpeed > 10 && itSpeed <= 30) {
								img1.setBackgroundResource(R.drawable.realway_o1_arrow);
								cline.setBackgroundResource(R.drawable.realway_o1);
							} else if (itSpeed > 30) {
								img1.setBackgroundResource(R.drawable.realway_g1_arrow);
								cline.setBackgroundResource(R.drawable.realway_g1);
							}
						} else if (Direction.trim().equals("西北")) {
							if (itSpeed <= 10) {
								img1.setBackgroundResource(R.drawable.realway_r1_arrow);
								cline.setBackgroundResource(R.drawable.realway_r1);
							} else if (itSpeed > 10 && itSpeed <= 30) {
								img1.setBackgroundResource(R.drawable.realway_o1_arrow);
								cline.setBackgroundResource(R.drawable.realway_o1);
							} else if (itSpeed > 30) {
								img1.setBackgroundResource(R.drawable.realway_g1_arrow);
								cline.setBackgroundResource(R.drawable.realway_g1);
							}
						} else if (Direction.trim().equals("北")) {
							if (itSpeed <= 10) {
								img1.setBackgroundResource(R.drawable.realway_r2_arrow);
								cline.setBackgroundResource(R.drawable.realway_r2);
							} else if (itSpeed > 10 && itSpeed <= 30) {
								img1.setBackgroundResource(R.drawable.realway_o2_arrow);
								cline.setBackgroundResource(R.drawable.realway_o2);
							} else if (itSpeed > 30) {
								img1.setBackgroundResource(R.drawable.realway_g2_arrow);
								cline.setBackgroundResource(R.drawable.realway_g2);
							}
						} else if (Direction.trim().equals("东北")) {
							if (itSpeed <= 10) {
								img1.setBackgroundResource(R.drawable.realway_r2_arrow);
								cline.setBackgroundResource(R.drawable.realway_r2);
							} else if (itSpeed > 10 && itSpeed <= 30) {
								img1.setBackgroundResource(R.drawable.realway_o2_arrow);
								cline.setBackgroundResource(R.drawable.realway_o2);
							} else if (itSpeed > 30) {
								img1.setBackgroundResource(R.drawable.realway_g2_arrow);
								cline.setBackgroundResource(R.drawable.realway_g2);
							}
						} else if (Direction.trim().equals("东")) {
							if (itSpeed <= 10) {
								img1.setBackgroundResource(R.drawable.realway_r3_arrow);
								cline.setBackgroundResource(R.drawable.realway_r3);
							} else if (itSpeed > 10 && itSpeed <= 30) {
								img1.setBackgroundResource(R.drawable.realway_o3_arrow);
								cline.setBackgroundResource(R.drawable.realway_o3);
							} else if (itSpeed > 30) {
								img1.setBackgroundResource(R.drawable.realway_g3_arrow);
								cline.setBackgroundResource(R.drawable.realway_g3);
							}
						} else if (Direction.trim().equals("东南")) {
							if (itSpeed <= 10) {
								img1.setBackgroundResource(R.drawable.realway_r3_arrow);
								cline.setBackgroundResource(R.drawable.realway_r3);
							} else if (itSpeed > 10 && itSpeed <= 30) {
								img1.setBackgroundResource(R.drawable.realway_o3_arrow);
								cline.setBackgroundResource(R.drawable.realway_o3);
							} else if (itSpeed > 30) {
								img1.setBackgroundResource(R.drawable.realway_g3_arrow);
								cline.setBackgroundResource(R.drawable.realway_g3);
							}
						} else if (Direction.trim().equals("南")) {
							if (itSpeed <= 10) {
								img1.setBackgroundResource(R.drawable.realway_r4_arrow);
								cline.setBackgroundResource(R.drawable.realway_r4);
							} else if (itSpeed > 10 && itSpeed <= 30) {
								img1.setBackgroundResource(R.drawable.realway_o4_arrow);
								cline.setBackgroundResource(R.drawable.realway_o4);
							} else if (itSpeed > 30) {
								img1.setBackgroundResource(R.drawable.realway_g4_arrow);
								cline.setBackgroundResource(R.drawable.realway_g4);
							}
						} else if (Direction.trim().equals("西南")) {
							if (itSpeed <= 10) {
								img1.setBackgroundResource(R.drawable.realway_r4_arrow);
								cline.setBackgroundResource(R.drawable.realway_r4);
							} else if (itSpeed > 10 && itSpeed <= 30) {
								img1.setBackgroundResource(R.drawable.realway_o4_arrow);
								cline.setBackgroundResource(R.drawable.realway_o4);
							} else if (itSpeed > 30) {
								img1.setBackgroundResource(R.drawable.realway_g4_arrow);
								cline.setBackgroundResource(R.drawable.realway_g4);
							}
						}
					}

					// Setting the Title last is what later roads compare against when they look
					// for a matching row.
					ctxt.setText(map.get("Title").toString());

				}

			} else {
				// No roads, either from an empty response or a failure before the first road was
				// parsed, ends the screen with a short message.
				Toast.makeText(context, "暂时没有资料", Toast.LENGTH_SHORT).show();
				finish();
			}
			// Removes the progress dialog on both branches, including just after finish().
			removeDialog(98);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			// The progress dialog opens before the background work starts; Back on it cancels this
			// task through the key listener in onCreateDialog.
			showDialog(98);
			super.onPreExecute();
		}
	}

}
