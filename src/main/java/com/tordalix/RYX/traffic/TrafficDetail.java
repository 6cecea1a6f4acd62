/*
 * Shows a list of traffic records for one of three categories named by the "type" extra, and for
 * two of them also puts each record on an AMap map as a marker. onCreate wires up the list and the
 * map, then starts GetData. GetData calls a web service method chosen from the title, fills
 * dataList from the JSON Body.Records array, adds markers and installs MyAdapter. toFavorite
 * switches between the list and map views. Tapping a list row or a marker passes that row's map to
 * TrafficItemDetail, so list positions and marker titles both index dataList.
 */
package com.tordalix.RYX.traffic;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tordalix.RYX.M3Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficDetail extends M3Activity implements AMap.OnMapClickListener,AMap.OnMarkerClickListener{
	/**
	 * Category label from the intent; every branch below compares it with fixed strings to pick
	 * the endpoint, the parsed fields and the row text.
	 */
	String title = "";
	private LinearLayout mapLayout;
	ListView listView;
	MyAdapter adapter;
	private AMap aMap;
	private GetData getData;
	private ImageView img_title;
	TextView text_title;
	private List<Marker> markerList = new ArrayList<Marker>();
	/**
	 * True while the map layout is shown instead of the list; only toFavorite flips it.
	 */
	boolean isMap=false;
	/**
	 * One row per parsed record, filled by GetData.onPostExecute and read by the adapter and by
	 * both click handlers.
	 */
	List<HashMap<String, String>> dataList=new ArrayList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_detail_activity);
		title=getIntent().getExtras().getString("type");
		text_title=(TextView)findViewById(R.id.text_title);
		text_title.setText(title);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose InfoType is present and not "3" open details; InfoType is stored
				// only for "交通新闻" records, so taps on rows of the other two categories do nothing.
				if(dataList.get(position).get("InfoType")!=null&&!dataList.get(position).get("InfoType").equals("3")){
					Bundle bundle=new Bundle();
					bundle.putString("title", title);
					// The whole HashMap row is passed as a Serializable, and TrafficItemDetail
					// reads its fields back by the same keys.
					bundle.putSerializable("map", dataList.get(position));
					Utils.startActivity(context, bundle, TrafficItemDetail.class);
				}
			}
		});
		
		// init must run before GetData, because onPostExecute adds markers to aMap.
		init();
		getData= new GetData();
		getData.execute("");
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		img_title = (ImageView) findViewById(R.id.btn_title_favorite);
		img_title.setBackgroundResource(R.drawable.bus_icon_map);
		mapLayout=(LinearLayout)findViewById(R.id.mapLayout);
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
			setUpMap();
			aMap.setOnMapClickListener(TrafficDetail.this);
			aMap.setOnMarkerClickListener(TrafficDetail.this);
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
	}

	@Override
	public void toFavorite(View v){
		// News records carry no coordinates, so map mode is refused for that category and the list
		// stays visible.
		if(title.equals("交通新闻")){
			ToastUtil.show(context, "暂无经纬度坐标，无法标注在地图上！");
			return;
		}
		// Each call swaps the two views and sets the title icon to the mode that the next tap
		// switches to.
		if(isMap){
			mapLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			img_title.setBackgroundResource(R.drawable.bus_icon_map);
			isMap=false;
		}else{
			mapLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			img_title.setBackgroundResource(R.drawable.bus_icon_list);
			isMap=true;
		}
	}
	public void mapZoomClick(View v) {
		// Zoom moves one level per tap, so zoom 12 becomes 13 on imgFD or 11 on imgSX; at 17 or
		// more, zoom-in only shows a toast, and at 5 or less, zoom-out only shows a toast.
		float currentZoom= aMap.getCameraPosition().zoom;
		switch (v.getId()) {
		case R.id.imgFD:
			if(currentZoom>=17){
				ToastUtil.show(context, "不能再放大了");
			}else if(currentZoom<17){
				aMap.moveCamera(CameraUpdateFactory.zoomTo(currentZoom+1));	
			}
			break;
		case R.id.imgSX:
			if(currentZoom<=5){
				ToastUtil.show(context, "不能再缩小了");
			}else if(currentZoom>5){
				aMap.moveCamera(CameraUpdateFactory.zoomTo(currentZoom-1));	
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在加载，请稍后。。。");
			dialog.setIndeterminate(true);
			// With cancelable off, the key listener below is the only way to dismiss the spinner
			// while loading.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back cancels both the dialog and the running task; returning true consumes
					// every key, so none reach the dialog's default handling.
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
		}
		return super.onCreateDialog(id);
	}

	class GetData extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			showDialog(0);
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(String... params) {
			// Any title other than the two matched here falls through to the construction notice
			// endpoint.
			String nameSpace = "";
			if (title.equals("交通新闻")) {
				nameSpace = "GetInfomation";
			} else if (title.equals("实时路况")) {
				nameSpace = "QuiryTrafficInformationList";
			} else {
				nameSpace = "QuiryConstructionNoticeList";
			}
			String result;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			try {
				result = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, nameSpace, map);
				Log.e("result", result);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the result becomes the same "anyType{}" text that onPostExecute
				// treats as no data, so errors show the no-data toast.
				result = "anyType{}";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			removeDialog(0);
			if (result.equals("anyType{}")) {
				ToastUtil.show(context, "查无资料！");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray array = jsonObject.getJSONObject("Body").getJSONArray("Records");
					if(title.equals("交通新闻")){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", obj.getString("Id"));
							map.put("TITLE", obj.getString("Title"));
							map.put("InfoType", obj.getString("InfoType"));
							map.put("Utc", obj.getString("Utc"));
							dataList.add(map);
						}
					}
					if (title.equals("实时路况")) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", obj.getString("ID"));
							map.put("ReleaseTime", obj.getString("ReleaseTime"));
							map.put("Type", obj.getString("Type"));
							map.put("Location", obj.getString("Location"));
							map.put("TextDesc", obj.getString("TextDesc"));
							map.put("TrafficConditions", obj.getString("TrafficConditions"));
							map.put("Lat", obj.getString("Lat"));
							map.put("Lng", obj.getString("Lng"));
							dataList.add(map);

							// A non-numeric Lat or Lng throws into the catch below and stops the
							// loop; the failing record is already in dataList but gets no marker.
							LatLng latLng = new LatLng(Double.parseDouble(map.get("Lat")), Double.parseDouble(map.get("Lng")));
							// The marker title is the loop index i, which equals the row's
							// position in dataList because each row is appended just before it;
							// for example, the third record's marker has title "2", and
							// onMarkerClick parses it back.
							Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(i + ""));
							markerList.add(marker);
							// The camera centres on the first record at zoom 12; later records
							// only add markers.
							if (i == 0) {
								aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
							}
						}
					}
					if (title.equals("施工公告")) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", obj.getString("ID"));
							map.put("AnnouncementTime", obj.getString("AnnouncementTime"));
							map.put("Title", obj.getString("Title"));
							map.put("Content", obj.getString("Content"));
							map.put("ConstructionSite", obj.getString("ConstructionSite"));
							map.put("PeriodS", obj.getString("PeriodS"));
							map.put("PeriodE", obj.getString("PeriodE"));
							map.put("Lat", obj.getString("Lat"));
							map.put("Lng", obj.getString("Lng"));
							dataList.add(map);

							LatLng latLng = new LatLng(Double.parseDouble(map.get("Lat")), Double.parseDouble(map.get("Lng")));
							Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(i + ""));
							markerList.add(marker);
							if (i == 0) {
								aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
							}
						}
					}
				} catch (Exception e) {
					// Any JSON error stops parsing of the rest of the response, and rows added
					// before it are still shown.
					e.printStackTrace();
				}
				Log.e("dataList", dataList+""); 
				// The adapter is installed only when at least one row was parsed, so an empty
				// result leaves the list with no adapter.
				if (dataList.size() > 0) {
					adapter=new MyAdapter();
					listView.setAdapter(adapter);
				}
				super.onPostExecute(result);
			}
		};
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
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
			// A new row view is inflated on every call, and convertView is not reused.
			View row = ((Activity) context).getLayoutInflater().inflate(R.layout.traffic_detail_activity_item, parent, false);
			Wrapper wrapper = new Wrapper(row);
			// Each category puts a time field in text_name and a title or description in
			// text_content.
			if (title.equals("交通新闻")) {
				wrapper.getName().setText(dataList.get(position).get("Utc"));
				wrapper.getContent().setText(dataList.get(position).get("TITLE"));

			}
			if (title.equals("实时路况")) {
				wrapper.getName().setText(dataList.get(position).get("ReleaseTime"));
				wrapper.getContent().setText(dataList.get(position).get("TextDesc"));
			}
			if (title.equals("施工公告")) {
				wrapper.getName().setText(dataList.get(position).get("AnnouncementTime"));
				wrapper.getContent().setText(dataList.get(position).get("Title"));
			}
			return row;
		}
	}

	private class Wrapper {
		View row = null;

		public Wrapper(View v) {
			row = v;
		}

		private TextView getName() {
			return ((TextView) row.findViewById(R.id.text_name));
		}

		private TextView getContent() {
			return ((TextView) row.findViewById(R.id.text_content));
		}
	}
	@Override
	public boolean onMarkerClick(final Marker marker) {
		Bundle bundle=new Bundle();
		bundle.putString("title", title);
		// The marker title set in onPostExecute is parsed back into the dataList index of the
		// record it marks.
		bundle.putSerializable("map", dataList.get(Integer.parseInt(marker.getTitle())));
		Utils.startActivity(context, bundle, TrafficItemDetail.class);
		// Returning true marks the click as consumed, so the map's default marker handling does
		// not run.
		return true;
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}
	@Override
	protected void onDetailClick(LatLng ll) {
		super.onDetailClick(ll);
	}
}
