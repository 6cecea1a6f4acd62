/*
 * Shows a highway information screen with two tabs: a map of roadside cameras and a searchable
 * list of highway records, both loaded from a web service. onCreate sets up the map, then the
 * lists and views, then opens the camera tab, whose GetVedioListAsync fills videoList and puts one
 * marker per camera on the map. Tapping a marker opens an info window whose address line is filled
 * in later by reverse geocoding. Tapping that window asks GetVedioAsync for a play URL and opens
 * VideoActivity. Each kind of task lives in one field, and starting a new one cancels the last;
 * onStop cancels all of them and onRestart reruns any list load that had not finished.
 */
package com.tordalix.RYX.highway;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalix.RYX.M4Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.naviutil.ToastUtil;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.UIUtils;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.video.VideoActivity;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高速资讯
 */
public class HighwayActivity extends M4Activity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, AMap.OnMapClickListener,
		GeocodeSearch.OnGeocodeSearchListener {

	public static final String SERVER_IP = "203.0.113.10";
	public static final String SERVER_PORT = "8020"; // 端口号
	public static final String WEBSERVER_URL = "http://" + SERVER_IP + ":"
			+ SERVER_PORT + "/OutWebService/HKClientService.asmx";
	public static final String USER_JIAOTONG = "demo_user1";
	public static final String USER_PWD_JIAOTONG = "PASSWORD_PLACEHOLDER";
	public static final String USER_JINGDIAN = "demo_user2";
	public static final String USER_PWD_JINGDIAN = "PASSWORD_PLACEHOLDER";

	public final String TAG = "HighwayActivity";

	/**
	 * Sent as the "PageSize" of the camera-list request; only page "1" is ever asked for, so the
	 * map shows at most what the server returns for that one page.
	 */
	private final int PageSize = 20;

	/**
	 * Type codes handed to showProgressDialog so that cancelling the dialog knows which task field
	 * to stop.
	 */
	public static final int GET_VEDIO_LIST = 0; // 获取视频列表
	public static final int GET_VEDIO = 1; // 获取实况视频
	public static final int GET_INFO = 2; // 获取资讯列表

	/**
	 * One dialog shared by all three tasks; it is created on the first showProgressDialog call and
	 * reused after that.
	 */
	private ProgressDialog mProgress;

	private TextView text_title;
	private EditText ed_search;
	private TextView btn_tab1, btn_tab2;
	private LinearLayout tab1_layout, tab2_layout;
	private MyAdapter2 mAdapter2;
	private ListView list_view2;
	private List<InfoBean> infoList;
	/**
	 * Holds the address label of the info window built most recently; onRegeocodeSearched writes
	 * the geocoded address into it.
	 */
	TextView tv_addr;
	private AdaptiveHelper adaptiveHelper;

	// 一组异步任务 获取视频、获取数据
	private GetVedioListAsync mVedioListAsync;
	private GetVedioAsync mVedioAsync;
	private GetInfoAsync mInfoAsync;
	/**
	 * Set in onStop when the matching task had not finished, and read and reset in onRestart to
	 * start the load again.
	 */
	private boolean reloadVedioList = false;
	private boolean reloadInfoList = false;
	/**
	 * Last title filter passed to getInfoList, kept so onRestart can repeat the same query.
	 */
	private String infoTitle = "";

	/**
	 * One map per camera record, keyed by the JSON field names copied in
	 * GetVedioListAsync.onPostExecute.
	 */
	private List<HashMap<String, String>> videoList;

	// 地图相关
	private AMap aMap;
	/**
	 * Markers currently on the map; cleared together with aMap.clear() on every reload, and walked
	 * by onMapClick to hide info windows.
	 */
	List<Marker> markers = new ArrayList<Marker>();
	BitmapDescriptor bitMark_p;
	private GeocodeSearch geocoderSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: init creates adaptiveHelper and the lists before initView and the
		// first task use them, and switchTab1 needs the tab views from initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hightway);
		initMap(savedInstanceState);
		init();
		initView();
		switchTab1();
	}

	private void init() {
		mAdapter2 = new MyAdapter2();
		infoList = new ArrayList<InfoBean>();
		videoList = new ArrayList<HashMap<String, String>>();
		adaptiveHelper = new AdaptiveHelper(activity, 640, 360);
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("高速资讯");
		text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,adaptiveHelper.getAdaptiveSP(19,1));
		btn_tab1 = (TextView) findViewById(R.id.btn_tab1);
		btn_tab1.setTextSize(TypedValue.COMPLEX_UNIT_PX,adaptiveHelper.getAdaptiveSP(15,1));
		btn_tab2 = (TextView) findViewById(R.id.btn_tab2);
		btn_tab2.setTextSize(TypedValue.COMPLEX_UNIT_PX,adaptiveHelper.getAdaptiveSP(15,1));
		ed_search = (EditText) findViewById(R.id.ed_search);
		tab1_layout = (LinearLayout) findViewById(R.id.tab1_layout);
		tab2_layout = (LinearLayout) findViewById(R.id.tab2_layout);
		list_view2 = (ListView) findViewById(R.id.list_view2);

		list_view2.setAdapter(mAdapter2);
		list_view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen with the record's title and its exits parsed from the
				// "Exits" array.
				if(infoList.get(position)!=null) {
					HigWayInfoActivity.actionStart(activity, infoList.get(position).getTitle(),infoList.get(position).getExitsList());
				} else {
					sysApplication.showToast("暂无详细资料");
				}
			}
		});

	}

	private void initMap(Bundle savedInstanceState) {
		// Set before the map is obtained so that offline map data is read from this app directory.
		MapsInitializer.sdcardDir = Utils.getOfflineMapDir();

		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.mapView)).getMap();
		}
		// Starts every visit at the same fixed point, zoom 11.8, before any markers load.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.67,
				104.06), 11.8f));

		// This activity handles marker taps, info window taps, info window views and map taps
		// itself.
		aMap.setOnMarkerClickListener(this);// 设置marker监听
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);

		//初始化标记Bitmap
		bitMark_p = BitmapDescriptorFactory.fromResource(R.drawable.mark_video_p);

		//初始化地址解析类
		geocoderSearch = new GeocodeSearch(this);
		// Reverse-geocode results are delivered to onRegeocodeSearched below.
		geocoderSearch.setOnGeocodeSearchListener(this);

	}

	public void viewClick(View v) {
		// Routes by view id: back, the two tabs, and search, which reloads only the info list.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_tab1:
			switchTab1();
			break;
		case R.id.btn_tab2:
			switchTab2();
			break;
		case R.id.btn_search:
			String titleStr = ed_search.getText().toString();
			if(titleStr !=null) {
				// The trimmed text becomes the title filter; an empty box still sends "Title" as
				// an empty string, because doInBackground only skips null.
				getInfoList(titleStr.trim());
			} else {
				getInfoList("");
			}
			UIUtils.closeInputMethod(context,ed_search);
			break;
		default:
			break;
		}
	}

	/**
	 * 视频Tab
	 */
	private void switchTab1() {
		// The selected tab gets the highway_tab2 background with white text and the other gets
		// highway_tab1 with grey; each switch also reloads that tab's data.
		btn_tab1.setBackgroundResource(R.drawable.highway_tab2);
		btn_tab1.setTextColor(Color.parseColor("#ffffff"));
		btn_tab2.setBackgroundResource(R.drawable.highway_tab1);
		btn_tab2.setTextColor(Color.parseColor("#5C5A5B"));
		tab2_layout.setVisibility(View.GONE);
		tab1_layout.setVisibility(View.VISIBLE);
		getVedioList();
	}

	/**
	 * 资讯Tab
	 */
	private void switchTab2() {
		btn_tab2.setBackgroundResource(R.drawable.highway_tab2);
		btn_tab2.setTextColor(Color.parseColor("#ffffff"));
		btn_tab1.setBackgroundResource(R.drawable.highway_tab1);
		btn_tab1.setTextColor(Color.parseColor("#5C5A5B"));
		tab2_layout.setVisibility(View.VISIBLE);
		tab1_layout.setVisibility(View.GONE);
		// Switching to this tab always loads the unfiltered list, even when the search box holds
		// text.
		UIUtils.closeInputMethod(context,ed_search);
		getInfoList("");
	}

	private void getInfoList(String title) {
		// Stored before the task runs so a reload after onStop uses the same filter.
		infoTitle = title;
		getInfoListInstance().execute(title);
	}

	/**
	 * 获取视频数据
	 */
	private void getVedioList() {
		// The camera list request also reads the search box, so any text typed there filters
		// cameras by "Title" as well.
		getVedioListInstance().execute();
	}

	private void getVideo(String cameraId, String name){
		getVedioInstance().execute(cameraId, name);
	}

	/**
	 * 取消所有之前请求任务，统一使用此方法获取实例
	 * 
	 * @return cancel all before task and return a clean GetInfoAsync
	 *         instance
	 */
	private GetInfoAsync getInfoListInstance() {
		// An AsyncTask can execute only once, so each request cancels the old instance,
		// interrupting it, and hands back a new one.
		if (mInfoAsync != null) {
			mInfoAsync.cancel(true);
		}
		mInfoAsync = new GetInfoAsync();
		return mInfoAsync;
	}

	/**
	 * 取消所有之前请求任务，统一使用此方法获取实例
	 * 
	 * @return cancel all before task and return a clean GetVedioListAsync
	 *         instance
	 */
	private GetVedioListAsync getVedioListInstance() {
		if (mVedioListAsync != null) {
			mVedioListAsync.cancel(true);
		}
		mVedioListAsync = new GetVedioListAsync();
		return mVedioListAsync;
	}

	/**
	 * 取消所有之前请求任务，统一使用此方法获取实例
	 * 
	 * @return cancel all before task and return a clean GetVedioAsync instance
	 */
	public GetVedioAsync getVedioInstance() {
		if (mVedioAsync != null) {
			mVedioAsync.cancel(true);
		}
		mVedioAsync = new GetVedioAsync();
		return mVedioAsync;
	}


	/**
	 * 获取实况视频后添加标记到地图
	 */
	private void addVideoMarkerToMap() {
		// Lat and Lng are parsed from strings; a bad value throws into the caller's catch in
		// GetVedioListAsync, leaving markers added before it on the map.
		for (HashMap<String, String> bean : videoList) {

			LatLng latLng = new LatLng(Double.parseDouble(bean.get("Lat")),
					Double.parseDouble(bean.get("Lng")));
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
					.title(bean.get("Title")).icon(bitMark_p).visible(true));
			// The record map rides on the marker so the click, window and geocode handlers can
			// read Id, Title, Rank, Lat and Lng from it.
			marker.setObject(bean);
			markers.add(marker);
		}

	}


	/**
	 * 收费站资讯列表
	 */
	private class GetInfoAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dissmProgressDialog();
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			showProgressDialog(GET_INFO);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			String titleStr = params[0];
			// getInfoList always passes a string here, so "Title" is sent on every request,
			// possibly empty.
			if(titleStr!=null) map.put("Title", titleStr);
			String strResult = "";
			try {
				// If the request throws, strResult stays empty and parsing in onPostExecute fails
				// into its catch.
				strResult = WebServiceUtil.webServiceRequestTemplate(activity,
						sysApplication, "GetHighWay", map);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject jo;
			try {
				// Expects {"Body":{"Records":[{Id,Title,Desc,Code,Exits:[{Id,Name,Lat,Lng}]}]}}.
				jo = new JSONObject(result);
				JSONObject body = jo.getJSONObject("Body");
				JSONArray jsonArray = body.getJSONArray("Records");
				int length = jsonArray.length();
				// The list is cleared only after Body and Records parse, so an empty or broken
				// response keeps the previous records on screen.
				if (infoList != null)
					infoList.clear();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						InfoBean infoBean = new InfoBean();
						infoBean.setId(jsonObject.getString("Id"));
						infoBean.setTitle(jsonObject.getString("Title"));
						infoBean.setDesc(jsonObject.getString("Desc"));
						infoBean.setCode(jsonObject.getString("Code"));
						List<ExitsBean> exitsList = new ArrayList<ExitsBean>(); 
						// getJSONArray throws when a record has no "Exits", ending the loop; the
						// records added before it are kept.
						JSONArray exitsArray = jsonObject.getJSONArray("Exits");
						if(exitsArray != null && exitsArray.length() > 0){
							for (int j = 0; j < exitsArray.length(); j++) {
								JSONObject exitObject = exitsArray.getJSONObject(j);
								ExitsBean exitsBean = new ExitsBean();
								exitsBean.setId(exitObject.getString("Id"));
								exitsBean.setName(exitObject.getString("Name"));
								exitsBean.setLat(exitObject.getDouble("Lat"));
								exitsBean.setLng(exitObject.getDouble("Lng"));
								exitsList.add(exitsBean);
							}
						}
						
						infoBean.setExitsList(exitsList);

						infoList.add(infoBean);
					}
					
				}

			} catch (Exception e) {
				// The dialog is dismissed again at the end; dissmProgressDialog checks isShowing,
				// so the second call does nothing.
				dissmProgressDialog();
				e.printStackTrace();
			}
			Log.e("infoList", "" + infoList);

			mAdapter2.notifyDataSetChanged();
			// Toasts only when no records remain, for example on the first load failing.
			if (infoList.size() <= 0) {
				ToastUtil.show(context, "查无资料！");
			}

			dissmProgressDialog();

		}

	}


	/**
	 * 获取实况视频
	 */
	private class GetVedioAsync extends
			AsyncTask<String, String, ArrayList<String>> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dissmProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(GET_VEDIO);
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.d("RealWayMainActivity3", "GetVedio---->doInbackGround..");
			// Result layout is [name, playUrl, deviceId], taken from params [cameraId, name] and
			// the response; onPostExecute depends on these positions.
			ArrayList<String> arr = new ArrayList<String>();
			arr.add(params[1]);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DeviceId", params[0]);
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(context,
						sysApplication, "GetVedio", map);
				Log.d("RealWayMainActivity3", "GetVedioAsync返回内容---------->"
						+ strResult);
				JSONObject jo = new JSONObject(strResult);
				JSONObject body = jo.getJSONObject("Body");
				String playUrlStr = body.getString("PlayUrl");

				arr.add(playUrlStr);
				arr.add(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure returns null, which onPostExecute turns into the maintenance toast.
				arr = null;
			}
			return arr;
		}

		@Override
		protected void onPostExecute(ArrayList<String> arr) {
			super.onPostExecute(arr);
			dissmProgressDialog();
			// Rejects an empty URL and the literal text "null", which getString yields for a JSON
			// null.
			if (arr != null && !arr.get(1).trim().equals("")&& !arr.get(1).trim().equals("null")) {
				// Reorders the result into playVideo's (url, deviceId, name) arguments.
				playVideo(arr.get(1),arr.get(2),arr.get(0));
			} else {
				Toast.makeText(getApplicationContext(), "摄像头临时维护中，请查看其他摄像头",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * 获取视频列表
	 */
	private class GetVedioListAsync extends AsyncTask<String, String, String[]> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dissmProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressDialog(GET_VEDIO_LIST);
		}

		@Override
		protected String[] doInBackground(String... params) {
			Log.d("RealWayMainActivity3", "GetVedioList---->doInbackGround..");
			// Slot 0 holds the raw response, or null if the request threw; slot 1 is "true" or
			// "false" depending on whether a search title was sent.
			String[] resultArr = new String[2];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PageSize", "" + PageSize);
			map.put("Page", "1");
			map.put("AddrCode", "1001");
			map.put("Radius", "-1");
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			// geoLat and geoLng are not declared in this class; they come from the superclass.
			map.put("Lat", geoLat+"");
			map.put("Lng", geoLng+"");
			if (ed_search.getText() != null
					&& !ed_search.getText().toString().trim().equals("")) {

				map.put("Title", ed_search.getText().toString().trim());
				resultArr[1] = "true";
			} else
				resultArr[1] = "false";
			map.put("Catalog", "0");
			map.put("DeviceType", "3");
			System.out.println("获取视频列表map---->" + map);
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(
						context, sysApplication, "GetVedioList", map);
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
			// Map, data and marker references are cleared before parsing, so a failed load leaves
			// the map empty rather than stale.
			aMap.clear();
			videoList.clear();
			markers.clear();
			try {
				// A null response from a failed request makes this throw, and the catch shows
				// "暂无视频".
				JSONObject jo = new JSONObject(result);
				JSONObject body = jo.getJSONObject("Body");
				JSONArray jsonArray = body.getJSONArray("Records");
				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						// Every one of these keys is required; a missing one throws, so no markers
						// are drawn even for records parsed before it.
						tempmap.put("Id", jsonObject.getString("Id"));
						tempmap.put("Title", jsonObject.getString("Title"));
						tempmap.put("Rank", jsonObject.getString("Rank"));
						tempmap.put("Lng", jsonObject.getString("Lng"));
						tempmap.put("Lat", jsonObject.getString("Lat"));
						tempmap.put("MapX", jsonObject.getString("MapX"));
						tempmap.put("MapY", jsonObject.getString("MapY"));
						tempmap.put("Zoom", jsonObject.getString("Zoom"));
						tempmap.put("Icon", jsonObject.getString("Icon"));
						tempmap.put("CatalogName",jsonObject.getString("CatalogName"));
						videoList.add(tempmap);
					}
					addVideoMarkerToMap();
				} else {
					Toast.makeText(activity, "暂无视频", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "暂无视频", Toast.LENGTH_SHORT).show();
			}

			dissmProgressDialog();
		}

	}

	// ListView适配器
	private class MyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads infoList directly, so notifyDataSetChanged must follow every
			// change to it.
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyWrapper wrapper;
			// Recycled rows reuse the holder stored in their tag, skipping findViewById.
			if (convertView != null)
				wrapper = (MyWrapper) convertView.getTag();
			else {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.highway_infolist_item, parent, false);
				wrapper = new MyWrapper();
				
				wrapper.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				wrapper.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				convertView.setTag(wrapper);
			}
			wrapper.tv_title.setText(infoList.get(position).getTitle());
			// Text sizes and row height are set on every bind, both scaled by adaptiveHelper.
			wrapper.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,adaptiveHelper.getAdaptiveSP(20,1));
			wrapper.tv_info.setText(infoList.get(position).getDesc());
			wrapper.tv_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,adaptiveHelper.getAdaptiveSP(14,1));
			// Inflating with the parent supplies layout params, so this is not null for new rows.
			ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
			layoutParams.height = adaptiveHelper.getAdaptiveDP(120,1);

			convertView.setLayoutParams(layoutParams);

			return convertView;
		}

		private class MyWrapper {
			TextView tv_title, tv_info;

		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker != null && marker.getObject() != null) {
			marker.showInfoWindow();

		}
		// Returning false lets the map also run its default marker-click handling after the window
		// is shown.
		return false;
	}

	/**
	 * 自定义窗口
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// Every marker is given its record map in addVideoMarkerToMap, so this cast matches.
		HashMap<String, String> bean = (HashMap<String, String>) marker
				.getObject();

		View inflate = getLayoutInflater().inflate(R.layout.infowindow_highway,
				null);
		TextView txt1 = (TextView) inflate.findViewById(R.id.txt1);
		txt1.setText(bean.get("Title"));
		tv_addr = (TextView) inflate.findViewById(R.id.txt2);
		// Starts an asynchronous reverse geocode within 200 of the camera position; the window is
		// returned at once and its address arrives later through tv_addr.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(Double
				.parseDouble(bean.get("Lat")), Double.parseDouble(bean
				.get("Lng"))), 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);

		// A new view is inflated for each call, and tv_addr is repointed to it.
		return inflate;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a full view, so no separate contents view is given.
		return null;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 0 is treated as success; on any other code the address label keeps its layout
		// default.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {

				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();

				// If another window was built meanwhile, the address lands in that newer window's
				// label.
				tv_addr.setText(addressName);

			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		HashMap<String, String> bean = (HashMap<String, String>) marker
				.getObject();
		if (bean == null) {
			Toast.makeText(activity, "摄像头临时维护中，请查看其他摄像头", Toast.LENGTH_SHORT)
					.show();
		} else if (bean.get("Rank").trim().equals("1")) {
			// These run on LIMITED_TASK_EXECUTOR rather than the default executor used by
			// getVideo.
			getVedioInstance().executeOnExecutor(LIMITED_TASK_EXECUTOR,bean.get("Id"), bean.get("Title"));
		} else if (sysApplication.isLogin()) {
			getVedioInstance().executeOnExecutor(LIMITED_TASK_EXECUTOR,bean.get("Id"), bean.get("Title"));
		}

	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Hides whichever marker's window is open, since the map does not report which one it is.
		for (Marker marker : markers) {
			marker.hideInfoWindow();
		}

	}

	// 视频播放
	private void playVideo(String urlStr, String DeviceId, String name) {
		// A second check on the URL, for callers that have not filtered empty values.
		if (urlStr != null && !urlStr.equals("")) {
			VideoActivity.actionStart(HighwayActivity.this, "路况视频", urlStr, name, DeviceId);
		} else {
			sysApplication.showToast("摄像头临时维护中，请查看其他摄像头");
		}
	}

	
	/**
	 * 显示加载进度框，取消时终止对应任务并关闭页面
	 */
	private void showProgressDialog(final int type) {
		// The cancel listener is built only on the first call, so its switch uses the type from
		// that first call for every later cancel.
		if (mProgress == null) {
			mProgress = new ProgressDialog(context);
			mProgress.setMessage(getString(R.string.log_progress));
			mProgress.setIndeterminate(true);
			mProgress.setCancelable(true);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					switch (type) {
					case GET_VEDIO_LIST:
						if (mVedioListAsync != null) {
							mVedioListAsync.cancel(true);
							mVedioListAsync = null;
						}
						break;
					case GET_VEDIO:
						if (mVedioAsync != null) {
							mVedioAsync.cancel(true);
							mVedioAsync = null;
						}
						break;

					case GET_INFO:
						if (mInfoAsync != null) {
							mInfoAsync.cancel(true);
							mInfoAsync = null;
						}
						break;

					default:
						break;
					}

					// Cancelling the dialog by back press stops the task and also closes the whole
					// screen.
					finish();
				}
			});
		}
		mProgress.show();
	}

	private void dissmProgressDialog() {
		// Guarded so it is safe to call before any dialog exists or when the dialog is already
		// closed.
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mVedioListAsync != null) {
			// Records whether the list load was still pending before cancelling it, so onRestart
			// can start it again.
			reloadVedioList = mVedioListAsync.getStatus() != AsyncTask.Status.FINISHED;
			mVedioListAsync.cancel(true);
			mVedioListAsync = null;
		}
		if (mVedioAsync != null) {
			// A pending play request is dropped and not retried on restart.
			mVedioAsync.cancel(true);
			mVedioAsync = null;
		}
		if (mInfoAsync != null) {
			reloadInfoList = mInfoAsync.getStatus() != AsyncTask.Status.FINISHED;
			mInfoAsync.cancel(true);
			mInfoAsync = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each flag is cleared before reloading so that a later restart does not repeat the load.
		if (reloadVedioList) {
			reloadVedioList = false;
			getVedioList();
		}
		if (reloadInfoList) {
			reloadInfoList = false;
			getInfoList(infoTitle);
		}
	}

}
