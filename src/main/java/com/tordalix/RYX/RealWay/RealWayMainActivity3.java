/*
 * Shows a map screen of road cameras and, on request, live road-condition lines, and offers an
 * offline-map download. onCreate builds the map, then cheakOffMaps starts GetVedioListAsync, whose
 * reply fills vedioList and the five groupList zoom bands and adds hidden markers.
 * onCameraChangeFinish decides what is visible: it picks the band for the current zoom and shows
 * only that band's markers and lines. The road button runs GetRoadRealTimeInfoAsync, which draws
 * one hidden polyline per record from coordinates in the local RoadInfoTb table. Each AsyncTask is
 * made by a get...Instance method that cancels the previous one, and cancelAsync stops them when
 * the screen closes.
 */
package com.tordalix.RYX.RealWay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalix.RYX.Circum.CircumMain;
import com.tordalix.RYX.Login;
import com.tordalix.RYX.M4Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.util.Panel;
import com.tordalix.RYX.RealWay.util.RealWayUtils;
import com.tordalix.RYX.member.AddPathActivity;
import com.tordalix.RYX.member.MenberRoadActivity;
import com.tordalix.RYX.push.RoadInfoTb;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.Base64Utils;
import com.tordalix.RYX.utils.TimerManager;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.UIUtils;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.video.VideoActivity;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * aMap, activity, context, sysApplication, geoLat, geoLng and LIMITED_TASK_EXECUTOR are not
 * declared in this class, so they come from the superclass; setLocationSource(this) also depends
 * on the superclass being a location source.
 */
public class RealWayMainActivity3 extends M4Activity implements 
		AMap.OnMapClickListener, AMap.OnMarkerClickListener,
		GeocodeSearch.OnGeocodeSearchListener,
		AMap.OnCameraChangeListener {

	/**
	 * The two road-state values are only compared with equals against currentRoadState, so they
	 * just need to differ from each other.
	 */
	public final static String ROAD_CLOSE = "ROAD_CLOSE";
	public final static String ROAD_OPEN = "road_open";

	/**
	 * Filled in onCreate by Base64-decoding a string resource twice in a row.
	 */
	String serverUrl = "";

	private AdaptiveHelper adaptiveHelper;

	TextView textTitle;

	RelativeLayout mainLayout;
	LinearLayout layoutLoading;

	private EditText ed_search;
	TextView tv_list;
	private LinearLayout btn_list;
	private PopupAdapter popupAdapter;
	private PopupWindow popupWindow;
	Panel leftPanel1;

	/**
	 * Records from the last GetVedioList reply; a record's index here is also its marker's title,
	 * its slot in latLngs and its entry in markerList.
	 */
	private List<HashMap<String, String>> vedioList = new ArrayList<HashMap<String, String>>();

	/**
	 * Backing list for RoadAdapter; it is created empty in onCreate.
	 */
	private List<HashMap<String, String>> roadList;
	RoadAdapter adapter;

	/**
	 * File name handed to DiagramActivity when the diagram button is pressed.
	 */
	private String imgName = "img_map.png";

	/**
	 * Starts closed and is flipped by the road button in menuClick; it changes as soon as the
	 * request starts, before any reply.
	 */
	private String currentRoadState = ROAD_CLOSE;// 路况状态

	// 分组后的序号
	private List<Integer> groupList1 = new ArrayList<Integer>();
	/**
	 * groupList1 to groupList5 hold indexes into vedioList and markerList, one list per zoom band.
	 * They are rebuilt on each video-list reply and read by showGroupMarker.
	 */
	private List<Integer> groupList2 = new ArrayList<Integer>();
	private List<Integer> groupList3 = new ArrayList<Integer>();
	private List<Integer> groupList4 = new ArrayList<Integer>();
	private List<Integer> groupList5 = new ArrayList<Integer>();

	// 路况分组后的线
	private List<Integer> groupPath1 = new ArrayList<Integer>();
	/**
	 * groupPathN holds positions in polyLines (the lines drawn from the last road reply) for lines
	 * shown at band N; showGroupPath matches them against those positions.
	 */
	private List<Integer> groupPath2 = new ArrayList<Integer>();
	private List<Integer> groupPath3 = new ArrayList<Integer>();
	private List<Integer> groupPath4 = new ArrayList<Integer>();
	private List<Integer> groupPath5 = new ArrayList<Integer>();

	private List<HashMap<String, String>> nowList = new ArrayList<HashMap<String, String>>();

	/**
	 * Camera categories for the drop-down; GetDeviceCatalog always puts a "全部" entry with no Id
	 * first, then one entry per server record with Id and Title.
	 */
	private List<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();

	/**
	 * Every task handle below except the offline-map one is replaced through a get...Instance
	 * method or a dialog handler that cancels the old task first, because an AsyncTask instance
	 * can run only once.
	 */
	private GetVedioListAsync getVedioListAsync;
	private GetDeviceCatalog getDeviceCatalog;
	private GetVedioAsync getVedioAsync;
	private GetRoadRealTimeInfoAsync getRoadRealTimeInfoAsync;
	private ClearBackupData clearasy;
	private MemberLevelAysnc memberLevelAysnc;
	private UpdateRoadAsync updateRoadAsync;

	private OfflineMapManager offlineMapManager;
	/**
	 * Last download percentage reported by OffMapsDownload while the offline map downloads.
	 */
	int downLoad = 0;
	/**
	 * The notification fields are created in cheakOffMaps and reused for every download update,
	 * always with notification id 0, so each update replaces the previous one.
	 */
	private PendingIntent updatePendingIntent = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private NotificationManager updateNotificationManager = null;
	/**
	 * Set to 1 when the user accepts the offline-map download prompt.
	 */
	private Integer downmapStatus = 0;

	List<HashMap<String, String>> myRoadList = new ArrayList<HashMap<String, String>>();

	/**
	 * bitMark_2, bitMark_3 and bitMark_4 are chosen by a camera's Icon value "2", "3" or "4"; any
	 * other value gets bitMark_p.
	 */
	BitmapDescriptor bitMark_2;
	BitmapDescriptor bitMark_3;
	BitmapDescriptor bitMark_4;
	BitmapDescriptor bitMark_m;
	BitmapDescriptor bitMark_p;
	/**
	 * mkB and mkP are rebuilt from resources on every onResume.
	 */
	BitmapDescriptor mkB;
	BitmapDescriptor mkP;

	private GeocodeSearch geocoderSearch;
	/**
	 * Camera positions in the same order as vedioList; render reads them by marker title to start
	 * the reverse-geocode lookup.
	 */
	LatLng[] latLngs;
	/**
	 * Animated marker built in setUpMap2; no position is set for it in this class.
	 */
	private Marker marker;
	List<Marker> markerList = new ArrayList<Marker>();
	/**
	 * Address view of the most recently rendered info window; onRegeocodeSearched writes the
	 * looked-up address into it, so only the last window opened gets an address.
	 */
	TextView addr = null;
	boolean isVideo = true;
	Integer realWayChoise = 0;
	HashMap<String, String> roadMap = new HashMap<String, String>();

	public static final int DELAY = 120;
	public static final int PERIOD = 120;
	/**
	 * Stopped and released when road conditions are switched off, and stopped again in onDestroy.
	 */
	private TimerManager timerManager;

	/**
	 * The video-list request sends the literal "20" rather than this constant.
	 */
	private final int PageSize = 20;

	/**
	 * The order matters: initUI must run before cheakOffMaps and setTrafficEnabled, because init
	 * is where aMap is first assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_main_2);
		Utils.getFileDir();

		serverUrl = Base64Utils.decodeToString(Base64Utils
				.decodeToString(getString(R.string.serverUrl1)));

		// Scales sizes against a 640 by 360 base; setTextSize with unit 0 takes the adapted value
		// as raw pixels.
		adaptiveHelper = new AdaptiveHelper(activity, 640.0f, 360.0f);

		textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setText("实时路况");
		textTitle.setTextSize(0, adaptiveHelper.getAdaptiveSP(19, 1));

		bitMark_p = BitmapDescriptorFactory
				.fromResource(R.drawable.mark_video_p);
		bitMark_m = BitmapDescriptorFactory
				.fromResource(R.drawable.mark_video_m);
		bitMark_2 = BitmapDescriptorFactory
				.fromResource(R.drawable.real_video_icon2);
		bitMark_3 = BitmapDescriptorFactory
				.fromResource(R.drawable.real_video_icon3);
		bitMark_4 = BitmapDescriptorFactory
				.fromResource(R.drawable.real_video_icon4);
		roadList = new ArrayList<HashMap<String, String>>();

		// Sets up the map and its listeners, then looks up the views the click handlers use.
		initUI();

		// Starts the first video-list fetch as well as the offline-map check.
		cheakOffMaps();

		aMap.setTrafficEnabled(false);
	}

	private void initUI() {
		// init comes first so aMap exists before anything else touches the map.
		init();
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		layoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
		leftPanel1 = (Panel) findViewById(R.id.leftPanel1);
		tv_list = (TextView) findViewById(R.id.tv_list);
		btn_list = (LinearLayout) findViewById(R.id.btn_list);
		ed_search = (EditText) findViewById(R.id.ed_search);
	}

	/**
	 * The popup is built here rather than in onCreate because its width is taken from btn_list,
	 * which has no measured width before the first layout; initpopupWindow only builds it once.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		initpopupWindow();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The popup matches the list button's width; giving it a background and making it
	 * outside-touchable lets a touch outside close it.
	 */
	private void initpopupWindow() {
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.popup_real_search, null);
			ListView listView = (ListView) view
					.findViewById(R.id.popup_listview);
			popupWindow = new PopupWindow(view, btn_list.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupAdapter = new PopupAdapter();
			listView.setAdapter(popupAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rows map one to one onto categoryList. Setting tv_list's text is what
					// selects the category, because GetVedioListAsync matches that text against
					// categoryList titles to find the Catalog Id.
					HashMap<String, String> map = categoryList.get(position);
					if (map.get("Title") != null) {
						tv_list.setText(map.get("Title"));
						getVedioListInstance().executeOnExecutor(
								LIMITED_TASK_EXECUTOR, new String[0]);
					}

					popupWindow.dismiss();
				}
			});
		}
	}

	private void init() {
		// The map is fetched and configured only on the first call; the geocoder is recreated and
		// re-registered on every call.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			setUpMap();
			// setUpMap runs before setUpMap2, so setUpMap2's call turning the my-location button
			// off wins over setUpMap's call turning it on.
			setUpMap2();
		}

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	private void setUpMap2() {
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point1));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point2));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point3));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point4));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point5));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point6));

		// The six location_point frames cycle to animate the marker, centred on its anchor.
		marker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.icons(giflist)
				.period(50));

		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
	}

	private void setUpMap() {
		// This activity receives map clicks, marker clicks and camera changes, and the custom
		// adapter draws the marker info windows.
		aMap.setOnMapClickListener(this);// 设置点击事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击markerd事件监听器
		aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		UiSettings mUiSettings = aMap.getUiSettings();

		mUiSettings.setZoomControlsEnabled(true);// 控制缩放
		mUiSettings.setZoomGesturesEnabled(true);
		
		mUiSettings.setRotateGesturesEnabled(false);// 地图旋转 
		mUiSettings.setTiltGesturesEnabled(false);// 放平楼块
		
		mUiSettings.setMyLocationButtonEnabled(true); // 显示默认的定位按钮
		aMap.setTrafficEnabled(false);
		aMap.setOnCameraChangeListener(this);
 
	}

	/**
	 * Search cancels every running task before refetching, so an older list reply cannot arrive
	 * after the new one. The list button opens the popup if categories are loaded; otherwise it
	 * fetches them, and GetDeviceCatalog opens the popup when it finishes.
	 */
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			UIUtils.closeInputMethod(context, ed_search);
			cancelAsync();
			getVedioListInstance().executeOnExecutor(LIMITED_TASK_EXECUTOR,
					new String[0]);
			break;

		case R.id.btn_list:
			if (categoryList.size() > 0) {
				if (popupWindow != null) {
					popupWindow.showAsDropDown(v, 0, 5);
				} 
			} else {
				getCatalogInstance().executeOnExecutor(LIMITED_TASK_EXECUTOR,
						new String[0]);
			}
			break;
		}
	}

	/**
	 * If the offline map for the city named in the call is not 100 percent complete, the partial
	 * data is removed and ClearBackupData puts up the download prompt. Both steps share one try
	 * block with the video-list request, so an exception from the offline lookup also skips that
	 * request.
	 */
	private void cheakOffMaps() {
		offlineMapManager = new OfflineMapManager(activity,
				new OffMapsDownload());
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// An empty notification is created here and filled in later through
		// Utils.setLatestEventInfo.
		updateNotification = new Notification();
		updateIntent = new Intent();
		try {
			if (offlineMapManager.getItemByCityName("成都")
					.getcompleteCode() != 100) {
				offlineMapManager.remove("成都");
				if (clearasy != null) {
					clearasy.cancel(true);
				}
				clearasy = new ClearBackupData();
				clearasy.executeOnExecutor(LIMITED_TASK_EXECUTOR, new String[0]);
			}
			getVedioListInstance().executeOnExecutor(LIMITED_TASK_EXECUTOR, new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		for (Marker marker : markerList) {
			marker.hideInfoWindow();
		}
	}

	/**
	 * Hides each marker whose info window is closed, then shows the ones listed. For example, at
	 * zoom 11 groupList2 is shown: cameras whose Zoom is "1" or "2". An open window's marker stays
	 * visible even outside the band. One try covers the whole loop, so a bad index stops the
	 * remaining markers from being shown.
	 */
	private void showGroupMarker(List<Integer> indexList) {
		for (Marker marker : markerList) {
			if (!marker.isInfoWindowShown()) {
				marker.setVisible(false);
			}
		}

		try {
			for (int i = 0; i < indexList.size(); i++) {
				Marker marker = markerList.get(indexList.get(i));
				if (!marker.isVisible()) {
					markerList.get(indexList.get(i)).setVisible(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据缩放过滤polyLines
	 * 
	 * @param indexList
	 */
	private void showGroupPath(List<Integer> indexList) {
		// Each line has its own try, so a failure on one line does not stop the rest. contains is
		// a linear search, so the cost grows with lines times list length.
		for (int i = 0; i < polyLines.size(); i++) {
			try {
				Polyline polyline = polyLines.get(i);
				if (indexList.contains(i)) {
					polyline.setVisible(true);
				} else {
					polyline.setVisible(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据缩放过滤updateAllPolyline
	 * 
	 * @param indexList
	 */
	private void updateGroupPath(List<Integer> indexList) {
		// Does the same as showGroupPath but over updateAllPolyline, matching indexes against
		// positions in that list.
		for (int i = 0; i < updateAllPolyline.size(); i++) {
			try {
				Polyline polyline = updateAllPolyline.get(i);
				if (indexList.contains(i)) {
					polyline.setVisible(true);
				} else {
					polyline.setVisible(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在地图添加marker
	 * 
	 * @param addList
	 */
	private void addMarkersToMap(List<HashMap<String, String>> addList) {
		// Markers are appended to markerList, so callers must clear it first to keep markerList
		// index equal to vedioList index. Each marker is added hidden and titled with its index;
		// visibility is left to onCameraChangeFinish. A missing Icon or a bad Lat or Lng throws to
		// the caller's catch.
		latLngs = new LatLng[addList.size()];
		for (int i = 0; i < addList.size(); i++) {
			String iconStr = addList.get(i).get("Icon");
			BitmapDescriptor bitmapDescriptor = null;
			if (iconStr.equals("2")) {
				bitmapDescriptor = bitMark_2;
			} else if (iconStr.equals("3")) {
				bitmapDescriptor = bitMark_3;
			} else if (iconStr.equals("4")) {
				bitmapDescriptor = bitMark_4;
			} else {
				bitmapDescriptor = bitMark_p;
			}

			LatLng latLng = new LatLng(
					Double.parseDouble(addList.get(i).get("Lat")),
					Double.parseDouble(addList.get(i).get("Lng")));
			Marker marker = aMap
					.addMarker(new MarkerOptions().position(latLng)
							.title(i + "").icon(bitmapDescriptor)
							.visible(false));
			markerList.add(marker);
			latLngs[i] = latLng;
		}
	}

	/**
	 * Removes each marker from the map, releases it, then empties the list.
	 */
	private void cancelMarkersFromMap() {
		for (Marker mk : markerList) {
			mk.remove();
			mk.destroy();
		}
		markerList.clear();
	}

	/**
	 * Below zoom 13 the tap zooms to 13, which falls in band 3 (12.4 to 13.8); otherwise it only
	 * recentres. Returning true marks the click as handled. The camera move then calls
	 * onCameraChangeFinish, and the tapped marker stays visible because its info window is open.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.d("", "onMarkerClick----------->");
		if (aMap.getCameraPosition().zoom < 13f) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					marker.getPosition(), 13f));
		} else {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker
					.getPosition()));
		}
		marker.showInfoWindow();
		return true;
	}

	public void menuClick(View v) {
		// The side panel is closed before any menu action.
		leftPanel1.setOpen(false, false);
		switch (v.getId()) {
		case R.id.btn_back:
			RealWayUtils.actionBack(activity);
			break;
		case R.id.btn_zbxx:
			Utils.startActivity(context, CircumMain.class);
			finish();
			break;
		case R.id.btn_navi:
			// Opening the external navigation app is attempted first; any exception leads to the
			// download dialog instead.
			try {
				Utils.openApp(context, "com.autonavi.cmccmap",
						"com.autonavi.minimap.Splashy");
			} catch (Exception e) {
				e.printStackTrace();
				Bundle bundle = new Bundle();
				bundle.putString("titleStr", "和地图未安装,是否下载?");
				bundle.putString("fileName", "hemap.apk");
				bundle.putString("downloadUrl",
						"http://download.example/Download/hemap.apk");
				Utils.startActivity(context, bundle, DownloadDialog.class);
			}
			break;
		case R.id.btn_path:
			// Route features need a login: the login screen is started with request code 10008,
			// and the break skips the member check.
			if (!sysApplication.isLogin()){
				ToastUtil.show(context, "此功能需要先登录");
				Utils.startResultActivity(context, null, Login.class, 10008);
				break;
			}
			
			if (Utils.isSeniorMember(sysApplication)) {
				Utils.startActivity(context, MenberRoadActivity.class);
			} else {
				// Non-senior members get an upgrade dialog; choosing upgrade cancels any running
				// level task and starts a new MemberLevelAysnc.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(getString(R.string.menuber_dialog_text));
				builder.setTitle("温馨提示：");
				// 确定
				builder.setPositiveButton("升级",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (memberLevelAysnc != null) {
									memberLevelAysnc.cancel(true);
									memberLevelAysnc = null;
								}
								memberLevelAysnc = new MemberLevelAysnc();
								memberLevelAysnc.executeOnExecutor(
										LIMITED_TASK_EXECUTOR, new String[0]);
							}
						});
				builder.setNegativeButton("下次再说",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			}
			break;
		case R.id.btn_road:
			if (currentRoadState.equals(ROAD_CLOSE)) {
				// Runs on AsyncTask's default executor rather than LIMITED_TASK_EXECUTOR.
				getRoadRealInstance().execute(new String[0]);
				currentRoadState = ROAD_OPEN;
			} else {
				// Switching off removes both sets of road lines from the map before clearing the
				// lists that index them, and stops the timer.
				for (Polyline polyline : polyLines) {
					polyline.remove();
				}
				for (Polyline polyline : updateAllPolyline) {
					polyline.remove();
				}
				polyLines.clear();
				roadInfoList.clear();
				updateRoadList.clear();
				updateAllPolyline.clear();
				if (timerManager != null) {
					timerManager.stopTimer();
					timerManager = null;
				}
				currentRoadState = ROAD_CLOSE;
			}
			break;

		case R.id.btn_diagram:
			DiagramActivity.actionStart(activity, imgName);
			break;
		case R.id.btn_realBack:
			// Passes the current location as strings.
			ReportBackActivity
					.acionStart(activity, geoLat + "", geoLng + "");
			break;
		}
	}

	/**
	 * The marker icons are rebuilt before super.onResume on every resume.
	 */
	@Override
	protected void onResume() {
		mkB = BitmapDescriptorFactory
				.fromResource(R.drawable.port_icon_line);
		mkP = BitmapDescriptorFactory.fromResource(R.drawable.user_point);
		super.onResume();
	}

	/**
	 * Measures every row but sums only the first three heights, while the divider term uses the
	 * full count. For example, five 40 px rows with 1 px dividers give 120 + 4 = 124 px.
	 */
	public static void setListViewHeight1(ListView listView) {

		RoadAdapter listAdapter = (RoadAdapter) listView.getAdapter();

		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();// listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项的宽高
			if (i < 3) {
				totalHeight += listItem.getMeasuredHeight(); // 只统计前3项的高度
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight())
				* (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Cleanup order: markers first, then the offline download is paused and stopped, notifications
	 * cancelled, the prompt task cancelled, the map cleared, the timer stopped and the tasks
	 * cancelled. super.onDestroy comes last.
	 */
	@Override
	protected void onDestroy() {
		cancelMarkersFromMap();
		if (markerList.size() > 0) {
			for (Marker mk : markerList) {
				mk.destroy();
			}
		}
		if (offlineMapManager != null) {
			offlineMapManager.pause();
			offlineMapManager.stop();
		}
		if (updateNotificationManager != null) {
			updateNotificationManager.cancelAll();
		}
		if (clearasy != null) {
			clearasy.cancel(true);
			clearasy = null;
		}
		aMap.clear();
		if (timerManager != null) {
			timerManager.stopTimer();
		}
		cancelAsync();
		super.onDestroy();
	}

	/**
	 * A single inflated view is reused for every marker's window, so render must reset every field
	 * and listener each time.
	 */
	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {
		private View mWindow = getLayoutInflater().inflate(R.layout.infowindow_real,
				null);
		TextView textAddress;
		String addressName;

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
			// The title is the marker's index into vedioList and latLngs, as set in
			// addMarkersToMap.
			String title = marker.getTitle();
			TextView textName = (TextView) view.findViewById(R.id.txt1);
			textAddress = (TextView) view.findViewById(R.id.txt2);
			addr = textAddress;
			textName.setText(vedioList.get(Integer.parseInt(title)).get(
					"Title"));
			// Starts an asynchronous reverse-geocode lookup with a 200 metre radius; the result
			// arrives in onRegeocodeSearched and goes into addr.
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
					latLngs[Integer.parseInt(title)].latitude,
					latLngs[Integer.parseInt(title)].longitude), 200,
					GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
			view.setTag(title);

			ImageView btn_play = (ImageView) view
					.findViewById(R.id.item_img);
			// The index is stored as a tag so the click handlers can find the record after later
			// renders.
			btn_play.setTag(title);
			btn_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null record shows the maintenance toast. Rank "1" plays without a login;
					// any other rank plays only when logged in, and otherwise nothing happens.
					int positon = Integer.parseInt(v.getTag().toString());
					if (vedioList.get(positon) == null) {
						Toast.makeText(activity, "摄像头临时维护中，请查看其他摄像头",
								Toast.LENGTH_SHORT).show();
					} else if (vedioList.get(positon).get("Rank")
							.trim().equals("1")) {
						getVedioInstance().executeOnExecutor(
								LIMITED_TASK_EXECUTOR,
								vedioList.get(positon).get(
										"Id"),
								vedioList.get(positon).get(
										"Title"));
					} else if (sysApplication.isLogin()) {
						getVedioInstance().executeOnExecutor(
								LIMITED_TASK_EXECUTOR,
								vedioList.get(positon).get(
										"Id"),
								vedioList.get(positon).get(
										"Title"));
					}
				}
			});
			
			ImageView btn_dingzhi = (ImageView) view
					.findViewById(R.id.item_dingzhi);
			btn_dingzhi.setTag(title);
			btn_dingzhi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int positon = Integer.parseInt(v.getTag().toString());
					// Carries the device Id, title and category name to AddPathActivity. The login
					// and senior-member checks are the same as for the route menu button.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("DeviceId", vedioList.get(positon).get(
							"Id"));
					map.put("Title", vedioList.get(positon)
							.get("Title"));
					map.put("CatalogName", vedioList.get(positon).get("CatalogName"));
					if (!sysApplication.isLogin()){
						ToastUtil.show(context, "此功能需要先登录");
						Utils.startResultActivity(context, null, Login.class, 10008);
					} else if (Utils.isSeniorMember(sysApplication)) {
						AddPathActivity.actionStart(activity, true, false, true, map);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(getString(R.string.menuber_dialog_text));
						builder.setTitle("温馨提示：");
						// 确定
						builder.setPositiveButton("升级",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										if (memberLevelAysnc != null) {
											memberLevelAysnc.cancel(true);
											memberLevelAysnc = null;
										}
										memberLevelAysnc = new MemberLevelAysnc();
										memberLevelAysnc.executeOnExecutor(
												LIMITED_TASK_EXECUTOR, new String[0]);
									}
								});
						builder.setNegativeButton("下次再说",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.create().show();
					}
					
				}
			});
		}

	}

	/**
	 * Holder for a row's text view, kept as the row's tag so recycled rows skip findViewById.
	 */
	private class Wrapper {
		TextView textView;
	}

	private class RoadAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return roadList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			Wrapper wrapper;
			// A new row is inflated only when there is no recycled view to reuse.
			if (contentView == null) {
				contentView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.road_marker_item, parent, false);
				wrapper = new Wrapper();
				wrapper.textView = (TextView) contentView
						.findViewById(R.id.textView);
				contentView.setTag(wrapper);
			} else {
				wrapper = (Wrapper) contentView.getTag();
			}
			wrapper.textView.setText(roadList.get(position).get("Title"));
			return contentView;
		}
	}

	// -------------功能定义---start---------------
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	/**
	 * Zoom bands: [5, 10.5) uses group 1, [10.5, 12.4) group 2, [12.4, 13.8) group 3, [13.8, 15.5)
	 * group 4, and 15.5 or more group 5. Below 5 nothing changes. Lines are filtered only while
	 * polyLines and roadInfoList have the same non-zero size; the two lists grow together, one
	 * entry per drawn record.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		Log.d("", "目前地图级别：" + cameraPosition.zoom);
		if (cameraPosition.zoom >= 5 && cameraPosition.zoom < 10.5) {
			Log.d("", "显示第1组数据");
			showGroupMarker(groupList1);
			if (polyLines.size() > 0 && roadInfoList.size() == polyLines.size()) {
				showGroupPath(groupPath1);
				Log.d("", "目前有" + aMap.getMapScreenMarkers().size() + "个marker");
			}
		} else if (cameraPosition.zoom >= 10.5 && cameraPosition.zoom < 12.4) {
			Log.d("", "显示第2组数据");
			showGroupMarker(groupList2);
			if (polyLines.size() > 0 && roadInfoList.size() == polyLines.size()) {
				showGroupPath(groupPath2);
				Log.d("", "目前有" + aMap.getMapScreenMarkers().size() + "个marker");
			}
		} else if (cameraPosition.zoom >= 12.4 && cameraPosition.zoom < 13.8) {
			Log.d("", "显示第3组数据");
			showGroupMarker(groupList3);
			if (polyLines.size() > 0 && roadInfoList.size() == polyLines.size()) {
				showGroupPath(groupPath3);
				Log.d("", "目前有" + aMap.getMapScreenMarkers().size() + "个marker");
			}
		} else if (cameraPosition.zoom >= 13.8 && cameraPosition.zoom < 15.5) {
			Log.d("", "显示第4组数据");
			showGroupMarker(groupList4);
			if (polyLines.size() > 0 && roadInfoList.size() == polyLines.size()) {
				showGroupPath(groupPath4);
				Log.d("", "目前有" + aMap.getMapScreenMarkers().size() + "个marker");
			}
		} else if (cameraPosition.zoom >= 15.5) {
			Log.d("", "显示第5组数据");
			showGroupMarker(groupList5);
			if (polyLines.size() > 0 && roadInfoList.size() == polyLines.size()) {
				showGroupPath(groupPath5);
				Log.d("", "目前有" + aMap.getMapScreenMarkers().size() + "个marker");
			}
		}

		// At every zoom level the first marker of group 1, if any, is raised above the others.
		if (groupList1.size() > 0) {
			try {
				markerList.get(groupList1.get(0)).setToTop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		// Only result code 0 is handled; any other code leaves the address view as it was.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				addr.setText(addressName);
			}
		}

	}

	// -----------------调用云服务器功能------------------

	private GetRoadRealTimeInfoAsync getRoadRealInstance() {
		// Cancels the previous road task and returns a fresh one, since an AsyncTask can run only
		// once.
		if (getRoadRealTimeInfoAsync != null) {
			getRoadRealTimeInfoAsync.cancel(true);
		}
		getRoadRealTimeInfoAsync = new GetRoadRealTimeInfoAsync();
		return getRoadRealTimeInfoAsync;
	}

	/**
	 * One dialog is reused for several tasks; it can be cancelled with back but not by touching
	 * outside.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(activity);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage("正在加载中..");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	private void playVideo(String urlStr, String DeviceId, String name) {
		// An empty or null URL shows the maintenance message instead of opening the player.
		if (urlStr != null && !urlStr.equals("")) {
			VideoActivity.actionStart(this, "路况视频", urlStr, name, DeviceId);
		} else {
			sysApplication.showToast("摄像头临时维护中，请查看其他摄像头");
		}
	}

	private class GetRoadRealTimeInfoAsync extends
			AsyncTask<String, String, String> {

		/**
		 * Shows the non-cancellable draw dialog until onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDrawDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// The request carries network type, platform, IP, member number, current location and
			// Catalog "0".
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile",sysApplication.getUserBean().getMEMBER_NO());
			map.put("Lat",String.valueOf(geoLat));
			map.put("Lng",String.valueOf(geoLng));
			map.put("Catalog", "0");
			Log.e("RealWayMainActivity3",
					"GetRoadRealTimeInfo  map.toString---->" + map.toString());
			String strResult = "";
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(RealWayMainActivity3.this,
						sysApplication, "GetRoadRealTimeInfo", map);
				Log.d("RealWayMainActivity3", "GetRoadRealTimeInfo返回内容---------->"
						+ strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject bodyJsonObject = jsonObject.getJSONObject("Body");
				JSONArray jsonArray = bodyJsonObject.getJSONArray("Records");
				int length = jsonArray.length();
				// The old lists are cleared only when the reply has records, so an empty or
				// unparsable reply keeps the previous lines and groups.
				if (length > 0) {
					if (roadInfoList != null) {
						roadInfoList.clear();
					}
					if (polyLines != null) {
						polyLines.clear();
					}
					if (groupPath1 != null) {
						groupPath1.clear();
					}
					if (groupPath2 != null) {
						groupPath2.clear();
					}
					if (groupPath3 != null) {
						groupPath3.clear();
					}
					if (groupPath4 != null) {
						groupPath4.clear();
					}
					if (groupPath5 != null) {
						groupPath5.clear();
					}
					// The local table supplies each RoadCode's shape points; Y is used as latitude
					// and X as longitude.
					RoadInfoTb tb = new RoadInfoTb(context);

					for (int i = 0; i < length; i++) {
						boolean hasLine = false;
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("RoadCode",
								jsonObject1.getString("RoadCode"));
						tempmap.put("Stat", jsonObject1.getString("Stat"));
						tempmap.put("Flow", jsonObject1.getString("Flow"));
						tempmap.put("Zoom", jsonObject1.getString("Zoom"));

						String RoadCode = tempmap.get("RoadCode");
						String Stat = tempmap.get("Stat");

						if (RoadCode != null && !RoadCode.trim().equals("")) {
							ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
							List<Map<String, String>> rlist = tb.queryRoadByCode(RoadCode);
							for (int k = 0; k < rlist.size(); k++) {
								Map<String, String> map2 = rlist.get(k);
								LatLng latLng = new LatLng(Double.parseDouble(map2.get("Y")),
										Double.parseDouble(map2.get("X")));
								lineShapes.add(latLng);
							}
							
							// 设置路况颜色
							int color;
							// Stat "3" draws red, "2" yellow and anything else green, all at 0x99
							// alpha so the map shows through.
							if (Stat.trim().equals("3")) {
								color = Color.parseColor("#99FF0033");
							} else if (Stat.trim().equals("2")) {
								color = Color.parseColor("#99FFCC00");
							} else {
								color = Color.parseColor("#99009933");
							}
							
							if(i==1316){
								System.out.println("11");
							}

							// Records with no stored points draw nothing and keep hasLine false,
							// so they get no entry in roadInfoList or any group.
							if (lineShapes != null && lineShapes.size() > 0) {
								polyLines.add(aMap.addPolyline(new PolylineOptions().
										addAll(lineShapes)
										.color(color).width(20.9f).visible(false)));
								hasLine = true;
							} else {
								hasLine = false;
								Log.e("RealWayMainActivity",
										"db里没找到RoadCode----->" + RoadCode);
							}
						}

						// 保存分组数据
						if (hasLine) {
							roadInfoList.add(tempmap);
							String zoomStr = jsonObject1.getString("Zoom");
							// p is the new line's position in polyLines. For example, if records 0
							// and 1 drew lines, record 2 had none and record 3 did, record 3 gets
							// p = 2.
							int p = polyLines.size() - 1;
							// Zoom membership is cumulative: a record with Zoom "1" joins all five
							// path groups and one with "5" joins only groupPath5. For example,
							// Zoom "3" adds its line position p to groupPath3, 4 and 5. Any
							// other value joins no group, so its line stays hidden.
							if (zoomStr.equals("1")) {
								groupPath1.add(p);
							}
							if (zoomStr.equals("2") || zoomStr.equals("1")) {
								groupPath2.add(p);
							}
							if (zoomStr.equals("3") || zoomStr.equals("2")
									|| zoomStr.equals("1")) {
								groupPath3.add(p);
							}
							if (zoomStr.equals("4") || zoomStr.equals("3")
									|| zoomStr.equals("2") || zoomStr.equals("1")) {
								groupPath4.add(p);
							}
							if (zoomStr.equals("5") || zoomStr.equals("4")
									|| zoomStr.equals("3") || zoomStr.equals("2")
									|| zoomStr.equals("1")) {
								groupPath5.add(p);
							}

						}
					}

					// Closed only on the success path; an exception skips this call.
					tb.close();

					return strResult;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The lines are added hidden, so rerunning the camera handler at the current position
			// applies the band filter and shows them.
			dissmissDrawDialog();
			onCameraChangeFinish(aMap.getCameraPosition());
		}
	}

	/**
	 * params[0] is the device Id and params[1] the title. The result list is [title, PlayUrl,
	 * device Id], or null if the request or parse fails.
	 */
	private class GetVedioAsync extends AsyncTask<String, String, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.d("RealWayMainActivity3", "GetVedio---->doInbackGround..");
			ArrayList<String> arr = new ArrayList<String>();
			arr.add(params[1]);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DeviceId", params[0]);
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile",
					sysApplication.getUserBean().getMEMBER_NO());
			try {
				String strResult = WebServiceUtil
						.webServiceRequestTemplate(RealWayMainActivity3.this, sysApplication,
								"GetVedio", map);
				Log.d("RealWayMainActivity3", "GetVedioAsync返回内容---------->"
						+ strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject bodyJsonObject = jsonObject
						.getJSONObject("Body");

				String playUrlStr = bodyJsonObject
						.getString("PlayUrl");
				arr.add(playUrlStr);
				arr.add(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				arr = null;
			}
			return arr;
		}

		@Override
		protected void onPostExecute(ArrayList<String> arr) {
			super.onPostExecute(arr);
			dissmissProgressDialog();
			// getString turns a JSON null into the text "null", so that text counts as a missing
			// URL along with the empty string.
			if (arr == null || arr.get(1).trim().equals("")
					|| arr.get(1).trim().equals("null")) {
				Toast.makeText(RealWayMainActivity3.this.getApplicationContext(),
						"摄像头临时维护中，请查看其他摄像头", Toast.LENGTH_SHORT).show();
			} else {
				// Reorders the result into playVideo's order: URL, device Id, title.
				playVideo(arr.get(1), arr.get(2), arr.get(0));
			}
		}
	}

	/**
	 * Cancels the previous list task and returns a new one; the same pattern is used for the video
	 * and catalog tasks.
	 */
	private GetVedioListAsync getVedioListInstance() {
		if (getVedioListAsync != null) {
			getVedioListAsync.cancel(true);
		}
		getVedioListAsync = new GetVedioListAsync();
		return getVedioListAsync;
	}

	private GetVedioAsync getVedioInstance() {
		if (getVedioAsync != null) {
			getVedioAsync.cancel(true);
		}
		getVedioAsync = new GetVedioAsync();
		return getVedioAsync;
	}
	
	private GetDeviceCatalog getCatalogInstance() {
		if(getDeviceCatalog != null) {
			getDeviceCatalog.cancel(true);
		} 
		getDeviceCatalog = new GetDeviceCatalog();
		return getDeviceCatalog;	
	}

	private class GetVedioListAsync extends
			AsyncTask<String, String, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String[] doInBackground(String... params) {
			Log.d("RealWayMainActivity3", "GetVedioList---->doInbackGround..");
			// resultArr[0] holds the raw reply (null if the request threw) and resultArr[1] is
			// "true" when the search box has text.
			String[] resultArr = new String[2];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PageSize", "20");
			map.put("Page", "1");
			map.put("AddrCode", "1001");
			map.put("Radius", "-1");
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			map.put("Lat",""+ String.valueOf(geoLat));
			map.put("Lng", "" + String.valueOf(geoLng));
			
			// A non-empty search box adds a Title filter, and onPostExecute then puts every result
			// in all five bands.
			if (ed_search.getText() != null
					&& !ed_search.getText().toString().trim().equals("")) {
				map.put("Title", ed_search.getText().toString().trim());
				resultArr[1] = "true";
			} else {
				resultArr[1] = "false";
			}
			
			// 摄像机类型id
			if (tv_list.getText() != null && !tv_list.getText().equals("城区")
					&& !tv_list.getText().equals("全部")) {
				for (HashMap<String, String> tempmap : categoryList) {
					String titleStr = tv_list.getText().toString();
					if (tempmap.get("Title").equals(titleStr)) {
						map.put("Catalog", tempmap.get("Id"));
					}
				}
			}
			System.out.println("获取视频列表map---->" + map);
			try {
				String strResult = WebServiceUtil
						.webServiceRequestTemplate(RealWayMainActivity3.this, sysApplication,
								"GetVedioList", map);
				resultArr[0] = strResult;
				Log.d("RealWayMainActivity3", "VedioList返回内容---------->"
						+ strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultArr;
		}

		@Override
		protected void onPostExecute(String[] resultArr) {
			super.onPostExecute(resultArr);
			String result = resultArr[0];
			dissmissProgressDialog();

			// Markers, records and groups are cleared before parsing, so a failed reply leaves the
			// map empty. A null reply makes the JSON constructor throw, which the catch reports as
			// no videos.
			cancelMarkersFromMap();
			if (vedioList != null) {
				vedioList.clear();
			}
			groupList1.clear();
			groupList2.clear();
			groupList3.clear();
			groupList4.clear();
			groupList5.clear();

			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject bodyJsonObject = jsonObject.getJSONObject("Body");
				JSONArray jsonArray = bodyJsonObject.getJSONArray("Records");
				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Id", jsonObject2.getString("Id"));
						tempmap.put("Title", jsonObject2.getString("Title"));
						tempmap.put("Rank", jsonObject2.getString("Rank"));
						tempmap.put("Lng", jsonObject2.getString("Lng"));
						tempmap.put("Lat", jsonObject2.getString("Lat"));
						tempmap.put("MapX", jsonObject2.getString("MapX"));
						tempmap.put("MapY", jsonObject2.getString("MapY"));
						tempmap.put("Zoom", jsonObject2.getString("Zoom"));
						tempmap.put("Icon", jsonObject2.getString("Icon"));
						tempmap.put("CatalogName", jsonObject2.getString("CatalogName"));
						vedioList.add(tempmap);

						// 保存分组数据
						if (resultArr[1].equals("true")) {
							groupList1.add(i);
							groupList2.add(i);
							groupList3.add(i);
							groupList4.add(i);
							groupList5.add(i);

						} else {
							// Otherwise membership is cumulative: for example, Zoom "4" joins
							// groups 4 and 5, so that camera appears from zoom 13.8 up. A value
							// outside "1" to "5" joins no group and the marker stays hidden.
							String zoomStr = jsonObject2.getString("Zoom");
							if (zoomStr.equals("1")) {
								groupList1.add(i);
							}
							if (zoomStr.equals("2") || zoomStr.equals("1")) {
								groupList2.add(i);
							}
							if (zoomStr.equals("3") || zoomStr.equals("2")
									|| zoomStr.equals("1")) {
								groupList3.add(i);
							}
							if (zoomStr.equals("4") || zoomStr.equals("3")
									|| zoomStr.equals("2") || zoomStr.equals("1")) {
								groupList4.add(i);
							}
							if (zoomStr.equals("5") || zoomStr.equals("4")
									|| zoomStr.equals("3") || zoomStr.equals("2")
									|| zoomStr.equals("1")) {
								groupList5.add(i);
							}
						}
					}
					// Markers are added only after all records are parsed, so a parse error
					// part-way leaves records and groups but no markers.
					addMarkersToMap(vedioList);

					// Applies the zoom band to the newly added hidden markers.
					onCameraChangeFinish(aMap.getCameraPosition());

				} else {
					Toast.makeText(activity, "暂无视频", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "暂无视频", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * roadInfoList and polyLines are parallel: entry n of each comes from the same drawn record,
	 * which onCameraChangeFinish relies on when it compares their sizes.
	 */
	private List<HashMap<String, String>> roadInfoList = new ArrayList<HashMap<String, String>>();
	private List<Polyline> polyLines = new ArrayList<Polyline>();

	/**
	 * 更新路况
	 */
	private List<Integer> updatePath1 = new ArrayList<Integer>();
	/**
	 * updatePath1 to updatePath5 collect, for each band, the reply index i of each record that
	 * drew a line in UpdateRoadAsync; the joining rule is the same cumulative Zoom rule as the
	 * other groups.
	 */
	private List<Integer> updatePath2 = new ArrayList<Integer>();
	private List<Integer> updatePath3 = new ArrayList<Integer>();
	private List<Integer> updatePath4 = new ArrayList<Integer>();
	private List<Integer> updatePath5 = new ArrayList<Integer>();
	private List<HashMap<String, String>> updateRoadList = new ArrayList<HashMap<String, String>>();
	private List<Polyline> updateAllPolyline = new ArrayList<Polyline>();

	/**
	 * Sends the same GetRoadRealTimeInfo request but fills the update lists and updateAllPolyline
	 * instead of polyLines.
	 */
	private class UpdateRoadAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.e("RealWayMainActivity3", "执行更新路况..");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			map.put("Lat", String.valueOf(geoLat));
			map.put("Lng", String.valueOf(geoLng));
			map.put("Catalog", "0");
			Log.e("RealWayMainActivity3", "UpdateRoadAsync  map.toString---->"
					+ map.toString());
			String strResult = "";

			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(RealWayMainActivity3.this,
						sysApplication, "GetRoadRealTimeInfo", map);
				Log.d("RealWayMainActivity3", "UpdateRoadAsync返回内容---------->"
						+ strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject bodyJsonObject = jsonObject.getJSONObject("Body");
				JSONArray jsonArray = bodyJsonObject.getJSONArray("Records");
				int length = jsonArray.length();
				// As in the first fetch, the update lists are cleared only when the reply has
				// records.
				if (length > 0) {
					if (updateRoadList != null) {
						updateRoadList.clear();
					}
					if (updateAllPolyline != null) {
						updateAllPolyline.clear();
					}
					if (updatePath1 != null) {
						updatePath1.clear();
					}
					if (updatePath2 != null) {
						updatePath2.clear();
					}
					if (updatePath3 != null) {
						updatePath3.clear();
					}
					if (updatePath4 != null) {
						updatePath4.clear();
					}
					if (updatePath5 != null) {
						updatePath5.clear();
					}
					RoadInfoTb tb = new RoadInfoTb(context);

					for (int i = 0; i < length; i++) {
						boolean hasLine = false;
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("RoadCode",
								jsonObject1.getString("RoadCode"));
						tempmap.put("Stat", jsonObject1.getString("Stat"));
						tempmap.put("Flow", jsonObject1.getString("Flow"));
						tempmap.put("Zoom", jsonObject1.getString("Zoom"));

						String RoadCode = tempmap.get("RoadCode");
						String Stat = tempmap.get("Stat");

						if (RoadCode != null && !RoadCode.trim().equals("")) {
							ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
							List<Map<String, String>> rlist = tb
									.queryRoadByCode(RoadCode);
							for (int k = 0; k < rlist.size(); k++) {
								Map<String, String> map2 = rlist.get(k);
								LatLng latLng = new LatLng(Double
										.parseDouble(map2.get("Y")), Double
										.parseDouble(map2.get("X")));
								lineShapes.add(latLng);
							}

							// 设置路况颜色
							int color;
							if (Stat.trim().equals("3")) {
								color = Color.parseColor("#99FF0033");
							} else if (Stat.trim().equals("2")) {
								color = Color.parseColor("#99FFCC00");
							} else {
								color = Color.parseColor("#99009933");
							}

							if (lineShapes != null && lineShapes.size() > 0) {
								updateAllPolyline.add(aMap.addPolyline(new PolylineOptions()
										.addAll(lineShapes).color(color)
										.width(20.9f).visible(false)));
								hasLine = true;

							} else {
								hasLine = false;
							}
							Log.e("RealWayMainActivity", "polyLines size--->"
									+ updateAllPolyline.size());
						}

						// 保存分组数据
						if (hasLine) {
							updateRoadList.add(tempmap);
							String zoomStr = jsonObject1.getString("Zoom");
							if (zoomStr.equals("1")) {
								updatePath1.add(i);
							}
							if (zoomStr.equals("2") || zoomStr.equals("1")) {
								updatePath2.add(i);
							}
							if (zoomStr.equals("3") || zoomStr.equals("2")
									|| zoomStr.equals("1")) {
								updatePath3.add(i);
							}
							if (zoomStr.equals("4") || zoomStr.equals("3")
									|| zoomStr.equals("2") || zoomStr.equals("1")) {
								updatePath4.add(i);
							}
							if (zoomStr.equals("5") || zoomStr.equals("4")
									|| zoomStr.equals("3") || zoomStr.equals("2")
									|| zoomStr.equals("1")) {
								updatePath5.add(i);
							}

						}
					}

					tb.close();

					return strResult;
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The lines from the first fetch are removed from the map and both parallel lists
			// emptied. The camera handler that follows therefore finds polyLines empty and skips
			// path filtering.
			for (Polyline polyline : polyLines) {
				polyline.remove();
			}
			polyLines.clear();
			roadInfoList.clear();
			onCameraChangeFinish(aMap.getCameraPosition());
		}
	}

	/**
	 * doInBackground does nothing, so the task only serves to post the download prompt from
	 * onPostExecute after cheakOffMaps.
	 */
	public class ClearBackupData extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			new AlertDialog.Builder(activity)
					.setTitle("下载提示")
					.setMessage("为了节省您的流量，是否下载最新离线地图？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Accepting resets the progress, builds the notification's
									// PendingIntent from the empty intent, and starts the city
									// download. The notification reports whether the download
									// began.
									downLoad = 0;
									updatePendingIntent = PendingIntent
											.getActivity(context, 0,
													updateIntent, 0);
									updateNotification.icon = android.R.drawable.arrow_down_float;
									boolean start = false;
									try {
										start = offlineMapManager
												.downloadByCityName("成都");
									} catch (AMapException e) {
										e.printStackTrace();
									}
									if (!start) {
										Toast.makeText(context, "开启下载失败，请检查网络是否开启！",
												Toast.LENGTH_SHORT).show();
										Utils.setLatestEventInfo(updateNotification,
												context,
														"蓉易通-离线地图", "下载失败",
														updatePendingIntent);
									} else {
										Utils.setLatestEventInfo(updateNotification,
												context,
														"蓉易通-离线地图", "准备下载",
														updatePendingIntent);
									}
									// Posted under id 0, the same id OffMapsDownload uses, so
									// later progress replaces this message.
									updateNotificationManager.notify(0,
											updateNotification);
									downmapStatus = 1;
								}
							})
					.setNegativeButton("否", null).show();
		}
	}

	/**
	 * Each status updates the shared notification in place. Status 4 reports completion only when
	 * completeCode is 100, and status 5 removes all of this app's notifications.
	 */
	private class OffMapsDownload implements OfflineMapManager.OfflineMapDownloadListener {
		@Override
		public void onDownload(int status, int completeCode, String downName) {
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			switch (status) {
			case 0: // 下载中
				Utils.setLatestEventInfo(updateNotification, activity, "蓉易通-离线地图",
						completeCode + "%", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				// Only the downloading status records progress.
				downLoad = completeCode;

				break;
			case 1: // 解压中
				Utils.setLatestEventInfo(updateNotification, activity, "蓉易通-离线地图",
						"正在解压", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case 4: // 下载完成
				if (completeCode == 100) {
					Utils.setLatestEventInfo(updateNotification, activity, "蓉易通-离线地图",
							"下载完成", updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
					Toast.makeText(activity, "成都市离线地图下载完成",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case -1: // 下载出错
				Utils.setLatestEventInfo(updateNotification, activity, "蓉易通-离线地图",
						"下载出错", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case 3: // 暂停
				Utils.setLatestEventInfo(updateNotification, activity, "蓉易通-离线地图",
						"暂停下载", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case 2: // 等待中
				Utils.setLatestEventInfo(updateNotification, activity, "蓉易通-离线地图",
						"正在等待", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case 5:
				updateNotificationManager.cancelAll();
				break;
			}
		}
	}

	/**
	 * Inflates a fresh row on every call without reusing convertView; the list only holds the
	 * category titles.
	 */
	private class PopupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return categoryList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, String> map = categoryList.get(position);

			View v = LayoutInflater.from(activity).inflate(
					R.layout.popup_real_search_view, parent, false);
			TextView tv_category = (TextView) v.findViewById(R.id.tv_category);
			tv_category.setText(map.get("Title"));
			return v;
		}
	}

	/**
	 * 查看摄像头类型
	 */
	private class GetDeviceCatalog extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// Rebuilds categoryList from scratch with the "全部" entry first. If parsing fails
			// part-way, the list keeps whatever was added before the error.
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("NetType", Utils.is3GOrWifi(context) + "");
				map.put("PlatType", "1");
				map.put("IP", Utils.getLocalIpAddress(true));
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
				map.put("AddrCode", getResources().getString(R.string.AddrCode));
				String strResult = WebServiceUtil.webServiceRequestTemplate(activity,
						sysApplication, "GetDeviceCatalog", map);
				Log.d("RealWayMainActivity3", "GetDeviceCatalog返回内容---------->"
						+ strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject bodyJsonObject = jsonObject.getJSONObject("Body");
				JSONArray recArr = bodyJsonObject.getJSONArray("Records");

				categoryList.clear();
				HashMap<String, String> map3 = new HashMap<String, String>();
				map3.put("Title", "全部");
				categoryList.add(map3);

				for (int i = 0; i < recArr.length(); i++) {
					JSONObject jsonObj = recArr.getJSONObject(i);
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("Id", jsonObj.getString("Id"));
					map2.put("Title", jsonObj.getString("Title"));
					categoryList.add(map2);
				}

				if (popupAdapter != null) {
					popupAdapter.notifyDataSetChanged();
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dissmissProgressDialog();
			// The popup opens under tv_list whether or not the fetch succeeded.
			if (popupWindow != null) {
				popupWindow.showAsDropDown(tv_list, 0, 5);
			}
		}
	}

	/**
	 * Cancels and forgets the video, video-list, catalog, road and member-level tasks; each is
	 * checked for null first, so calling this again is harmless.
	 */
	private void cancelAsync(){
		if (getVedioAsync != null) {
			getVedioAsync.cancel(true);
			getVedioAsync = null;
		}
		
		if(getVedioListAsync != null){
			getVedioListAsync.cancel(true);
			getVedioListAsync = null;
		}
		
		if(getDeviceCatalog != null){
			getDeviceCatalog.cancel(true);
			getDeviceCatalog = null;
		}
		
		if(getRoadRealTimeInfoAsync != null){
			getRoadRealTimeInfoAsync.cancel(true);
			getRoadRealTimeInfoAsync = null;
		}
		
		if (memberLevelAysnc != null) {
			memberLevelAysnc.cancel(true);
			memberLevelAysnc = null;
		}
	}
	
	private class MemberLevelAysnc extends
			AsyncTask<String, String, String> {
		private static final String SUCESS = "sucess";
		private static final String FAIL = "fail";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile",sysApplication.getUserBean().getMEMBER_NO());
			// Sends the member's current level; a reply of exactly "0" counts as success, and any
			// other reply or exception counts as failure.
			map.put("LeveId", sysApplication.getUserBean().getLEVEL_ID());

			String strResult;
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(RealWayMainActivity3.this,
						sysApplication, "MemberLevelAlter", map);
				if (strResult.equals("0")) {
					return SUCESS;
				} else {
					return FAIL;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return FAIL;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dissmissProgressDialog();

			if (result.equals(SUCESS)) {
				// On success the level is raised only on the local user record.
				sysApplication.getUserBean().setLEVEL_ID("T002");
				sysApplication.showToast("升级成功！");
			} else {
				sysApplication.showToast("网络不畅，请稍后重试");
			}
		}
	}

	/**
	 * progDialog serves the list, video, catalog and level tasks; drawDialog is used only while
	 * road lines are being fetched.
	 */
	private ProgressDialog progDialog = null;// 进度条
	private ProgressDialog drawDialog = null;// 进度条
	
	private void showDrawDialog() {
		if (drawDialog == null)
			drawDialog = new ProgressDialog(activity);
		drawDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		drawDialog.setIndeterminate(false);
		// Unlike progDialog, this one cannot be dismissed with back, so it stays up until the road
		// task's onPostExecute.
		drawDialog.setCancelable(false);
		drawDialog.setCanceledOnTouchOutside(false);
		drawDialog.setMessage("正在获取路况");
		drawDialog.show();
	}

	private void dissmissDrawDialog() {
		if (drawDialog != null) {
			drawDialog.dismiss();
		}
	}
}
