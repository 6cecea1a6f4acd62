/*
 * Shows one gas station on an AMap map, built from the serialized "map" extra that onCreate reads
 * before init runs. init parses the station's fields from that map, sets up the map, and starts
 * GetData, which fetches the station's attributes from the "GetBiz" web service into dataList. The
 * first marker click installs CustomInfoWindowAdapter. Its render fills the price rows from
 * dataList and reverse-geocodes the address on a worker thread. The result reaches the UI through
 * a Handler, and the address is stored back into the shared map that the route button passes to
 * RouteActivity.
 */
package com.tordalix.RYX.Gas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.tordalix.RYX.Bus.GpsBean;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.route.RouteActivity;
import com.tordalix.RYX.utils.AMapUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加油小站位置类
 */
public class GasLocation extends M2Activity implements AMap.OnMarkerClickListener {

	private AMap aMap;
	/**
	 * The only marker on the map; onMarkerClick hides its info window on every click after the
	 * first.
	 */
	private Marker station;

	private GetData getData;// 获取数据的异步方法
	private TextView txt_title;

	/**
	 * Filled by GetData on its background thread and read by position 0 to 3 in render, so its
	 * order follows the order the server sends the attributes in.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	// 分页参数
	int pageSize = 10;
	int PageIndex = 1;
	protected LocationManagerProxy mAMapLocationManager;
	/**
	 * A value of 0.0 in both lat and lng means "no position"; initAmap skips the marker in that
	 * case.
	 */
	Double lat = 0.0;
	Double lng = 0.0;
	String name = "";
	String phoneNum = "";
	/**
	 * Holds the station's fields and is shared with RouteActivity; the geocoder adds "Addr" to it
	 * later.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	GpsBean gpsBean;
	String Categories, Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas_location_main);
		map = (HashMap<String, String>) getIntent().getExtras().getSerializable("map");
		init();
	}

	@Override
	protected void initAmap() {
		// Only a position where both values are zero is skipped; lat 0, lng 113 still gets a
		// marker.
		if (lat != 0 || lng != 0) {
			aMap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(new LatLng(lat, lng), 15));
			station = aMap.addMarker(new MarkerOptions()
					.position(new LatLng(lat, lng))
					.title(name)
					.perspective(true).draggable(true));
		}

		super.initAmap();
	}

	private void init() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
		txt_title = (TextView) findViewById(R.id.text_title);
		txt_title.setText("加油好行");
		// parseDouble throws if "Latitude" or "Longitude" is missing or not numeric, so the intent
		// extra must contain both.
		lat = Double.parseDouble(map.get("Latitude"));
		lng = Double.parseDouble(map.get("Longitude"));
		name = map.get("Name");
		phoneNum = map.get("Tel");
		Categories = map.get("Categories");
		Id = map.get("Id");
		// A missing or empty "Tel" is replaced by the placeholder text, which toCall tests for to
		// refuse dialing.
		if ((phoneNum == null) || (phoneNum.equals("")))
			phoneNum = "暂无联系方式";
		getData = new GetData();
		getData.execute("");
	}

	private void setUpMap() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMarkerClickListener(this);
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setTiltGesturesEnabled(false);
	}

	// 打电话
	public void toCall(View v) {
		if (phoneNum == null || "".equals(phoneNum) || phoneNum == "暂无联系方式") {
			Toast.makeText(context, "暂无联系方式！", Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("系统提示");
		// Only the first 12 characters are shown in the prompt, so a 15-character number displays
		// its first 12, but the full string is dialed.
		builder.setMessage("确定拨打电话号码：" + phoneNum.substring(0, Math.min(12, phoneNum.length())) + "?");
		builder.setNeutralButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Utils.callPhone(context, phoneNum);
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	public void back(View view) {
		this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		return super.onKeyDown(keyCode, evt);
	}

	boolean isMarkerClick = true;

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// The adapter is installed on the first click only; returning false leaves the map's
		// default marker handling in place.
		if (isMarkerClick) {
			aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
			isMarkerClick = false;
		} else {
			station.hideInfoWindow();
		}
		return false;
	}

	/**
	 * Formats the attribute value at position with a per-litre unit, e.g. "7.5" becomes "7.5元/升".
	 * It returns the placeholder when the position is past the end of dataList or the value is
	 * empty, which covers the list before GetData has filled it.
	 */
	public String getValue(List<HashMap<String, String>> dataList, int position) {
		String value = "";
		if (position < dataList.size() && dataList.get(position).get("Value") != null
				&& !dataList.get(position).get("Value").equals("")) {
			value = dataList.get(position).get("Value") + "元/升";
		} else {
			value = "暂无";
		}
		return value;
	}

	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {

		// 这个类拿来显示了自定义样式的infowinfow
		private final View mView = getLayoutInflater().inflate(
				R.layout.gas_location_item, null);

		@Override
		public View getInfoWindow(Marker arg0) {
			// Returning null here makes the map fall back to getInfoContents for the custom
			// content.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			render(marker, mView);
			return mView;
		}

		String addressName;
		TextView textAddress, tv_90, tv_93, tv_97, tv_oil;

		private void render(Marker marker, View view) {
			String title = marker.getTitle();

			TextView textName = ((TextView) view.findViewById(R.id.txt1));

			textAddress = ((TextView) view.findViewById(R.id.txt3));
			tv_90 = ((TextView) view.findViewById(R.id.tv_90_value));
			tv_90.setText(getValue(dataList, 0));
			tv_93 = ((TextView) view.findViewById(R.id.tv_93_value));
			tv_93.setText(getValue(dataList, 1));
			tv_97 = ((TextView) view.findViewById(R.id.tv_97_value));
			tv_97.setText(getValue(dataList, 2));
			tv_oil = ((TextView) view.findViewById(R.id.tv_oil_value));
			tv_oil.setText(getValue(dataList, 3));

			textName.setText(map.get("Name"));
			// Each render starts a new lookup, so the address text updates a moment after the
			// window appears.
			getAddress(lat, lng);
			ImageView tn_view_route = ((ImageView) view
					.findViewById(R.id.tn_view_route));
			tn_view_route.setTag(title);
			tn_view_route.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Passes the shared map, which includes "Addr" only if a lookup has already
					// finished.
					bundle.putSerializable("map", map);
					Utils.startActivity(context, bundle, RouteActivity.class); // 线路
				}
			});
		}

		public void getAddress(final double mlat, final double mLon) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Geocoder coder = new Geocoder(context);
						// Asks for up to 3 results and uses only the first; an empty result sends
						// no message, so the text stays unchanged.
						List<Address> address = coder.getFromLocation(mlat,
								mLon, 3);
						if (address != null && address.size() > 0) {
							Address addres = address.get(0);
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
		 * Created on the UI thread when the adapter is built, so handleMessage runs there and may
		 * touch the TextView. It ignores msg.what, so both messages write whatever addressName
		 * currently holds.
		 */
		private Handler handler = new Handler() {

			public void handleMessage(android.os.Message msg) {

				textAddress.setText("地址:" + addressName + "\n联系方式:" + phoneNum);
				map.put("Addr", addressName);
			};
		};
	}

	private class GetData extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// This request map is a separate local; the activity's map field is not changed here.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Id", Id);
			map.put("Categories", Categories);
			map.put("Version", "-1");
			String strResult = "";
			try {
				// 获取该站点的属性信息
				strResult = WebServiceUtil.webServiceRequestTemplate(
						GasLocation.this, sysApplication, "GetBiz", map);
				/** 解析传回来的JSON json字符串 */
				JSONObject object = new JSONObject(strResult);
				object = object.getJSONObject("Body");
				object = object.getJSONObject("Attrs");
				// 获取 字段的data集合
				JSONArray jsonArray = object.getJSONArray("Attr");
				int length = jsonArray.length();
				// dataList is replaced only when the array is non-empty, and any exception leaves
				// the earlier contents in place.
				if (length > 0) {
					dataList.clear();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Name", jsonObject.getString("Name"));
						tempmap.put("Value", jsonObject.getString("Value"));
						dataList.add(tempmap);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return strResult;
		}

	}
}
