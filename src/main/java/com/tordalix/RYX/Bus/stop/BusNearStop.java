/*
 * Finds bus stations near the user's position and shows them as map markers and as a list. Each
 * location fix is stored in gpsBean and posted to handler, which dismisses the location dialog and
 * starts one MyAsyc fetch. MyAsyc queries the "getStationByAround" web service and parses the JSON
 * on a background thread. On the UI thread it replaces stationsBeanList, redraws the markers and
 * sets a new list adapter. Marker titles hold indexes into stationsBeanList and latLngs, which the
 * info window uses to find a station. Street addresses are reverse-geocoded on plain threads and
 * posted back through handlers.
 */
package com.tordalix.RYX.Bus.stop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.Bus.GpsBean;
import com.tordalix.RYX.Bus.db.BusRouteTb;
import com.tordalix.RYX.Bus.favorite.BusFavoriteMain;
import com.tordalix.RYX.Bus.line.BusLinePlan;
import com.tordalix.RYX.Bus.select.BusSelect;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.AMapUtil;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusNearStop extends M2Activity implements OnInfoWindowClickListener,
		OnMarkerClickListener, OnMapClickListener {
	ImageView btn_title_favorite;
	LinearLayout lineMap, line_more;
	private AMap aMap;
	String clickType = "1";

	ListView listView;
	MyBusListAdapter adapter;
	MyAsyc getData;
	GpsBean gpsBean;
	/**
	 * Set to false by handler when the first fetch starts, so later location fixes only refresh
	 * gpsBean; nothing in this class sets it back to true.
	 */
	boolean isNewData = true;//是否另取数据

	/**
	 * Shared by the list adapter, the markers and the info window. Index i here matches marker
	 * title "i" and latLngs[i]. onPostExecute refills it in place with clear and addAll, so the
	 * adapter and listeners keep seeing the same object.
	 */
	List<BusStationsBean> stationsBeanList = new ArrayList<BusStationsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bus_near_stop);

		pauseClose = false;
		((TextView) findViewById(R.id.text_title)).setText("附近站台");
		btn_title_favorite = (ImageView) findViewById(R.id.btn_title_favorite);
		islocation = false;// 不需要进行自动刷新位置服务。

		lineMap = (LinearLayout) findViewById(R.id.lineMap);

		listView = (ListView) findViewById(R.id.listView);
		// The list rows follow stationsBeanList order, so position indexes the list directly; only
		// the station name is passed to BusSelect under "key".
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("key",//只取站台名称，关联其它，如收藏等
						stationsBeanList.get(position).getName());
				Utils.startActivity(context, bundle, BusSelect.class);
			}
		});
		// This dialog stays up until handler removes it on the first usable location fix.
		showDialog(97);
		// init runs while stationsBeanList is still empty, so addMarkersToMap adds nothing yet;
		// markers are drawn after MyAsyc finishes.
		init();

		line_more = (LinearLayout) findViewById(R.id.line_more);
		line_more.setVisibility(View.GONE);
		line_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				line_more.setVisibility(View.GONE);
			}
		});
	}

	private void init() {
		// The map is looked up only while aMap is null, so the call from onResume does nothing
		// once a map has been obtained.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		addMarkersToMap();// 往地图上添加marker
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置默认定位按钮是否显示

		aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

		aMap.setOnMapClickListener(this);// 监听click
		aMap.setOnInfoWindowClickListener(this);// 监听InfoWindow单击事件
		aMap.setOnMarkerClickListener(this);// 监听Marker
	}

	LatLng[] latLngs;

	/** 往地图上添加marker点 */
	private void addMarkersToMap() {
		// The array is rebuilt on every call to the current list size, keeping marker titles and
		// indexes aligned. For example, with 3 stations the titles are "0", "1" and "2" and
		// latLngs has slots 0 to 2.
		latLngs = new LatLng[stationsBeanList.size()];
		for (int i = 0; i < stationsBeanList.size(); i++) {
			LatLng latLng;
			// LATY is read as latitude and LNGX as longitude. A non-numeric value makes
			// parseDouble throw NumberFormatException, which is not caught here.
			latLng = new LatLng(
					Double.parseDouble(stationsBeanList.get(i).getLATY()),
					Double.parseDouble(stationsBeanList.get(i).getLNGX()));
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
					.title(i + "").icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_point)));
			markerList.add(marker);
			latLngs[i] = latLng;
		}
	}

	public void mainMoreClick(View view) {
		// The "more" panel is hidden before any navigation. Ids other than these three only hide
		// it.
		line_more.setVisibility(View.GONE);
		switch (view.getId()) {
		case R.id.main_more_busSelect:
			Utils.startActivity(context, BusSelect.class);
			break;
		case R.id.main_more_linePlan:
			Utils.startActivity(context, BusLinePlan.class);
			break;
		case R.id.main_more_favorite:
			Bundle bundle = new Bundle();
			bundle.putString("title", "我的收藏");
			Utils.startActivity(context, bundle, BusFavoriteMain.class);
			break;
		}
	}

	public void back(View v) {
		// Cancels a running station fetch before leaving the screen.
		if (getData != null) {
			getData.cancel(true);
		}
		super.back(v);
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on every location fix, but a fetch starts only when a fix has been stored and
			// isNewData is still true. With two fixes, the first starts MyAsyc and the second
			// changes nothing here.
			if (gpsBean != null && isNewData) {
				// The location dialog is removed before execute, because MyAsyc.onPreExecute shows
				// dialog 98 in its place.
				removeDialog(97);
				isNewData = false;
				getData = new MyAsyc();
				getData.execute("");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 97:// 等待定位，定位成功后由handler关闭并开始获取站台
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.log_Gps));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			// The listener returns true for every key, so it consumes all keys. Because
			// setCancelable is false, BACK closes the dialog only through this listener, which
			// also cancels any running fetch.
			dialog.setOnKeyListener(new OnKeyListener() {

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
			break;
		// Shown by MyAsyc.onPreExecute and removed in its onPostExecute.
		case 98:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.log_progress));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			
			dialog.setOnKeyListener(new OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if(getData!=null)
							getData.cancel(true);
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

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点

			// isFirst is reset in onResume, so the camera re-centres on the first fix after each
			// resume, at zoom MAP_FLOAT[0].
			if (isFirst) {
				// 第一次进入地图，设置地图视角。
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						aLocation.getLatitude(), aLocation.getLongitude()),
						com.tordalix.RYX.utils.Utils.MAP_FLOAT[0]));
				isFirst = false;
				initMap = false;
			}

			gpsBean = new GpsBean();
			Double geoLat = aLocation.getLatitude();
			Double geoLng = aLocation.getLongitude();
			// If the fix has no extras bundle, both values stay empty strings. If the bundle lacks
			// a key, getString returns null.
			String cityCode = "";
			String desc = "";
			Bundle locBundle = aLocation.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			gpsBean.setLocation(aLocation);
			gpsBean.setLat(geoLat);
			gpsBean.setLng(geoLng);
			gpsBean.setCityCode(cityCode);
			gpsBean.setDesc(desc);
			gpsBean.setAccuracy(aLocation.getAccuracy());

			// The message carries no data; handler only checks gpsBean and isNewData.
			Message msg = new Message();
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		super.onLocationChanged(aLocation);
	}

	@Override
	public void onLocationChanged(Location location) {

		super.onLocationChanged(location);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// BACK first closes the "more" panel if it is visible, and flag then stays false. Only
		// when the panel is hidden does BACK reach the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (line_more.getVisibility() == View.VISIBLE) {
				line_more.setVisibility(View.GONE);
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);// 保留系统其它功能
		}
		return flag;
	}

	/**
	 * Set by a marker or info-window click. The next map click hides open info windows only while
	 * it is true, then clears it.
	 */
	boolean btnMarker = false;
	List<Marker> markerList = new ArrayList<Marker>();

	@Override
	public void onMapClick(LatLng arg0) {

		if (btnMarker) {
			for (Marker m : markerList) {
				if (m.isInfoWindowShown()) {
					m.hideInfoWindow();
				}
			}
		}
		btnMarker = false;
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		btnMarker = true;
		// Returning false leaves the map's own marker-click handling in place.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		btnMarker = true;
	}

	/**
	 * Holds one row view. Each getter calls findViewById again instead of caching the child views.
	 */
	private class MyWrapper {
		View row = null;

		public MyWrapper(View row) {
			this.row = row;
		}

		public View getRow() {
			return row;
		}

		public LinearLayout getLinearTop() {
			return (LinearLayout) row.findViewById(R.id.linear_top);
		}

		public TextView getTxt1() {// 名称
			return (TextView) row.findViewById(R.id.txt1);
		}

		public TextView getTxt3() {// 附近
			return (TextView) row.findViewById(R.id.txt3);
		}

	}

	private class MyBusListAdapter extends BaseAdapter {
		private Context mContext;
		int currentIndex = -1;// -1代表无触点

		public MyBusListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Returns the size of stationsBeanList, which is 0 when the list is empty.
			int cnt = 0;
			if (stationsBeanList.size() > 0) {
				cnt = stationsBeanList.size();
			}
			return cnt;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the station object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			View row;
			MyWrapper wrapper;
			// A new row is inflated on every call and contentView is ignored. Every row therefore
			// carries its own MyWrapper tag, which onScrollStateChanged reads back.
			row = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.bus_select_item1, parent, false);
			wrapper = new MyWrapper(row);
			wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);
			row.setTag(wrapper);
			// While the list scrolls (mBusy), rows are created without a name or address lookup;
			// they are filled in when scrolling goes idle.
			if (stationsBeanList.size() > 0 && !mBusy) {
				BusStationsBean busRouteBean = stationsBeanList.get(position);
				setViewByWrapper(busRouteBean, wrapper);
			}
			return row;
		}
	}

	boolean isFirst = true;
	boolean mBusy = false;

	// 非首次从其它界面返
	@Override
	protected void onResume() {
		// Makes the next location fix re-centre the camera.
		isFirst = true;
		init();
		super.onResume();
	}

	public void toFavorite(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "我的收藏");
		Utils.startActivity(context, bundle, BusFavoriteMain.class);
	}

	/*
	 * 同步显示内容
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			// Visible child i shows station first + i. For example, with first = 5 and count = 4,
			// stations 5 to 8 are refilled and an address lookup starts for each.
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = view.getChildAt(i);
				MyWrapper wrapper = (MyWrapper) v.getTag();
				BusStationsBean usRouteBean = stationsBeanList.get(first + i);
				setViewByWrapper(usRouteBean, wrapper);
			}
			break;
		// 开始滚动时
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		// 正在依靠惯性滚动时
		case OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		}
	}

	/**
	 * Sets the name right away and starts one background geocoding thread per call. If a
	 * coordinate fails to parse, the exception is swallowed and the address text stays as it was.
	 */
	public void setViewByWrapper(BusStationsBean busRouteBean, MyWrapper wrapper) {
		wrapper.getTxt1().setText(busRouteBean.getName());
		try {
			new GetAddressByGps(wrapper, Double.parseDouble(busRouteBean
					.getLATY()), Double.parseDouble(busRouteBean.getLNGX()));
		} catch (Exception e) {
		}

	}

	/**
	 * One window view is inflated once and reused for every marker. render rewires its texts and
	 * buttons for the marker being shown.
	 */
	class CustomInfoWindowAdapter implements InfoWindowAdapter {
		String addressName;
		private final View mWindow;
		TextView textAddress;

		CustomInfoWindowAdapter() {
			mWindow = getLayoutInflater().inflate(
					R.layout.bus_select_map_item1, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {

			// Because a full window view is returned here, getInfoContents returning null has no
			// effect on what is shown.
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}

		private void render(Marker marker, View view) {
			String title = marker.getTitle();
			TextView textName = (TextView) view.findViewById(R.id.txt1);
			textAddress = (TextView) view.findViewById(R.id.txt2);

			// The marker title is parsed back into the station index set in addMarkersToMap.
			textName.setText(stationsBeanList
					.get(Integer.parseInt(title)).getName());
			// The address arrives later. The handler writes it into the shared textAddress from
			// the most recent render.
			getAddress(latLngs[Integer.parseInt(title)].latitude,
					latLngs[Integer.parseInt(title)].longitude);

			ImageView item_img = (ImageView) view.findViewById(R.id.item_img);
			item_img.setTag(title);
			item_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = (String) v.getTag();
					// Saves the station to the local favorites table, closes the table, then shows
					// a confirmation whose button does nothing.
					BusRouteTb tb = new BusRouteTb(context);
					tb.insertTB_BusStations(stationsBeanList.get(Integer
							.parseInt(title)));// 处理收藏
					tb.close();
					new AlertDialog.Builder(context)
							.setTitle("系统消息")
							.setMessage(R.string.log_addFav_success)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();

				}
			});
			ImageView tn_view_route = (ImageView) view
					.findViewById(R.id.tn_view_route);
			// The tag holds the station name, but the click handler uses title, captured from this
			// render, to pass the station's coordinates to BusSelect.
			tn_view_route.setTag(stationsBeanList.get(Integer.parseInt(title))
					.getName());// 只取站台名称以便以后关联
			tn_view_route.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("latY",
							stationsBeanList.get(Integer.parseInt(title))
									.getLATY());
					bundle.putString("lngX",
							stationsBeanList.get(Integer.parseInt(title))
									.getLNGX());
					Utils.startActivity(context, bundle, BusSelect.class);
				}
			});
		}

		/**
		 * Asks Geocoder for up to 3 results and uses only the first. addressName is written on the
		 * worker thread and read in handler. Both message codes update the text the same way. On
		 * AMapException, the text shows whatever addressName held before.
		 */
		public void getAddress(final double mlat, final double mLon) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Geocoder coder = new Geocoder(context);
						List<Address> address = coder.getFromLocation(mlat,
								mLon, 3);
						if (address != null && address.size() > 0) {
							Address addres = (Address) address.get(0);
							addressName = AMapUtil.placeName(addres);

							handler.sendMessage(Message.obtain(handler, 1));
						}
					} catch (AMapException e) {
						handler.sendMessage(Message.obtain(handler, 2));
					}
				}
			});

			t.start();
		}

		/**
		 * Created as a field while the adapter is built in setUpMap, so it is bound to that
		 * thread's looper and not to the worker thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				textAddress.setText("地址:" + addressName);
			}
		};
	}

	/**
	 * Fetches nearby stations off the UI thread and keeps them in its own stations list. The UI
	 * list and markers change only in onPostExecute.
	 */
	public class MyAsyc extends AsyncTask<String, String, String> {
		// this task's stations; they replace the list on the UI thread
		List<BusStationsBean> stations;

		@Override
		protected String doInBackground(String... params) {
			if (gpsBean != null) {
				// The list is replaced by a new one. If parsing fails midway, it keeps only
				// the stations added before the failure, and onPostExecute treats an empty list as
				// "no station".
				stations = new ArrayList<BusStationsBean>();
				// Before sending, 0.0066 is added to the longitude and 0.0061 to the latitude,
				// then each is turned into a string; a fix at 30.0, 120.0 sends latY of about
				// "30.0061" and lngX of about "120.0066". The search radius is 2000.
				HashMap<String, String> map = new HashMap<String, String>();
				String method = "getStationByAround";
				map.put("lngX", gpsBean.getLng() + 0.0066 + "");
				map.put("latY", gpsBean.getLat() + 0.0061 + "");
				map.put("meter", "2000");
				try {
					String strResult = WebServiceUtil.webServiceRequestTemplate(
							context, sysApplication, method, map);
					// Any failure here, such as a network error, bad JSON or a missing key from
					// getString, is caught below. stations then keeps the entries added before the
					// failure.
					JSONArray jsonArray = new JSONArray(strResult);
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonStationObject = jsonArray
								.getJSONObject(j);
						BusStationsBean busStationsBean = new BusStationsBean();
						busStationsBean.setID(jsonStationObject.getString("ID"));
						busStationsBean.setName(jsonStationObject
								.getString("Name"));
						// CityID is not in the response and is always set to an empty string.
						busStationsBean.setCityID("");
						busStationsBean.setZCode(jsonStationObject
								.getString("ZCode"));
						busStationsBean.setLNGX(jsonStationObject
								.getString("LNGX"));
						busStationsBean.setLATY(jsonStationObject
								.getString("LATY"));
						stations.add(busStationsBean);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// The return value is unused; results reach onPostExecute through the stations field.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			removeDialog(98);
			// stations is null only when no location fix existed. In that case the previous list
			// is kept unchanged.
			if (stations != null) {
				stationsBeanList.clear();
				stationsBeanList.addAll(stations);
			}
			if (stationsBeanList.size() > 0) {
				if (AMapUtil.checkReady(context, aMap)) {
					// Old markers are removed from the map before the new set is added, so
					// stations are not drawn twice.
					for (int i = 0; i < markerList.size(); i++) {
						markerList.get(i).remove();
					}
					addMarkersToMap();// 往地图上添加marker
				}
				// A new adapter is built on each successful fetch instead of notifying the old
				// one.
				adapter = new MyBusListAdapter(context);
				listView.setAdapter(adapter);
			} else {
				// Shown when the fetch produced no stations.
				Toast.makeText(context, R.string.log_no_station,
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before doInBackground starts.
			showDialog(98);
			super.onPreExecute();
		}

	}

	/**
	 * Each instance serves one row: the constructor starts the lookup at once, and the result is
	 * written into that row's txt3.
	 */
	public class GetAddressByGps {
		MyWrapper wrapper;
		/**
		 * Starts empty, so a failed lookup (message 2) writes an empty string and clears the row's
		 * address text.
		 */
		String addressName = "";

		GetAddressByGps(MyWrapper w, final double mlat, final double mLon) {
			wrapper = w;
			getAddress(mlat, mLon, w);
		}

		public void getAddress(final double mlat, final double mLon,
				final MyWrapper wrapper) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Geocoder coder = new Geocoder(context);
						List<Address> address = coder.getFromLocation(mlat,
								mLon, 3);
						if (address != null && address.size() > 0) {
							Address addres = (Address) address.get(0);
							addressName = AMapUtil.placeName(addres);
							Message msg = new Message();
							handler.sendMessage(Message.obtain(handler, 1));
						}
					} catch (AMapException e) {
						handler.sendMessage(Message.obtain(handler, 2));
					}
				}
			});

			t.start();
		}

		/**
		 * Initialised before the constructor body runs, so it exists before the worker thread can
		 * post, and it is bound to the constructing thread's looper.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				wrapper.getTxt3().setText(addressName);
			}
		};
	}
}
