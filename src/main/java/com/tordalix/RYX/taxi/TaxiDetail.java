/*
 * Map screen for one place, received as a string map in the intent's "map" extra. init gets the
 * map from its fragment, sets up gestures and listeners, and parses the coordinates, name and
 * phone. initAmap relies on those parsed values to center the map and add the single marker. The
 * first marker click installs an info-window adapter; the adapter shows the name, then geocodes
 * the address on a background thread and uses a handler to write it into the window and into the
 * "Addr" entry of the data map. GetData requests "GetBiz" records for the place and collects them
 * into the list.
 */
package com.tordalix.RYX.taxi;

import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.AMapUtil;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**详情地图界面*/
public class TaxiDetail extends M2Activity implements AMap.OnMarkerClickListener { 

	private AMap aMap;
	protected LocationManagerProxy mAMapLocationManager;

	/**
	 * 0.0 serves as "no coordinate"; initAmap adds no marker when both values are still zero.
	 */
	Double lat = 0.0, lng = 0.0;
	String name="", tel="";
	private TextView txt_title;
	
	List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	HashMap<String, String> datamap = new HashMap<String, String>();

	private Marker park;
	/**
	 * Stays true until the first marker click, which installs the info-window adapter.
	 */
	boolean isMarkerClick = true;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas_location_main);
		
		// The intent must carry extras whose "map" entry is a HashMap of strings; init reads every
		// field from it.
		datamap = (HashMap<String, String>) getIntent().getExtras().getSerializable("map");
		init();
	}
	
	private void init() {
		// The map is fetched only once, and setUpMap runs only if AMapUtil.checkReady accepts it.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
		
		txt_title = (TextView) findViewById(R.id.text_title);
		txt_title.setText("电召好行");
		
		// Both values must be numeric text; Double.parseDouble throws on null or malformed input.
		lat = Double.parseDouble(datamap.get("Latitude"));
	    lng = Double.parseDouble(datamap.get("Longitude"));
		name = datamap.get("Name");
	    tel = datamap.get("Tel");
	}
	
	@Override  
	protected void initAmap() {  
		
		// The test uses OR, so a point with only one zero coordinate, such as lat 0 and lng 113.2,
		// still gets a marker.
		if(lat!=0||lng!=0){
			// Centers on the place at zoom level 15 before the marker is added.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,lng),15));
	        park = aMap.addMarker(new MarkerOptions().position(new LatLng(lat,lng))
	       		.title(name).perspective(true)
					.draggable(true));
		}
		// The superclass setup runs after the marker exists.
		super.initAmap();  
	}  
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		
		//设置是否允许放缩大小  
		UiSettings mUiSettings;    
		mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);//设置缩放控件是否可用  
		//开启缩放手势   
		mUiSettings.setZoomGesturesEnabled(true);    
		// 关闭旋转和倾斜手势
		mUiSettings.setRotateGesturesEnabled(false);
		// With rotation and tilt off, only zoom and pan gestures change the view.
		mUiSettings.setTiltGesturesEnabled(false);
	}

	/**
	 * 返回
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	
        return super.onKeyDown(keyCode, event);
	}
	
	
	// marker点击事件，第一次点击显示窗口，再次点击隐藏窗口：
	@Override
	public boolean onMarkerClick(Marker arg0) {
	  // The first click only installs the adapter; later clicks hide the info window of the single
	  // marker. Returning false leaves the map's default click handling in place.
	  if(isMarkerClick){
		  aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());// 添加自定义view到infoWindow上  
		  isMarkerClick = false;
	  }else {
		  park.hideInfoWindow();
	  }
	  
	  return false;
	}
		
	//自定义信息窗口内容
	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {

		/**
		 * The layout is inflated once per adapter and the same view is refilled on every render.
		 */
		private final View mView = getLayoutInflater().inflate(R.layout.park_location_item,null);
		TextView textAddress;
		String addressName;
		/**
		 * Returning null here makes the map use its default frame, with the inner content from
		 * getInfoContents.
		 */
		@Override  
		public View getInfoWindow(Marker arg0) {
			 //返回null则使用默认窗体，内容由getInfoContents提供
			 return null;
		}
		  
		@Override  
		public View getInfoContents(Marker marker) {
		  //更新窗口的marker信息  
		  render(marker, mView);  
			
		  // Returns the same view on every call; its address line is filled in later by the
		  // handler.
		  return mView;  
		}
		
		private void render(Marker marker, View view) {  

		    String title = marker.getTitle();  
		    TextView textName = (TextView) view.findViewById(R.id.txt1);
		    textAddress = (TextView) view.findViewById(R.id.txt2);
		    textName.setText(datamap.get("Name"));
		    // Each render starts a new geocoding thread, so the address text is updated after the
		    // window has first appeared.
		    getAddress(lat,lng);
		    
			ImageView tn_view_route = (ImageView) view.findViewById(R.id.tn_view_route);
			tn_view_route.setBackgroundResource(R.drawable.btn_view_route);
			tn_view_route.setTag(title);
			tn_view_route.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
		}
		
		public void getAddress(final double mlat,final double mLon){
	    	
			// Geocoding blocks, so it runs on a separate thread; the result reaches the view only
			// through the handler.
			Thread t=new Thread(new Runnable() {
				
				@Override
				public void run() {
				try {
					Geocoder coder = new Geocoder(context);
					// Asks for up to three matches and uses only the first one.
					List<Address> address = coder.getFromLocation(mlat, mLon, 3);
					if (address != null && address.size() > 0) {
						Address addres = address.get(0);
						// The address is built from the sub-locality, the feature name and a "附近"
						// suffix; a null part appears as "null" because of Java string
						// concatenation.
						addressName = addres.getSubLocality()+addres.getFeatureName()+"附近";
						handler.sendMessage(Message.obtain(handler, 1));
					}
				} catch (AMapException e) {
					// The handler does not check msg.what, so a failure also updates the text with
					// whatever addressName currently holds.
					handler.sendMessage(Message.obtain(handler, 2));
				}
				}
			});
			
			t.start();
	    }
		
	    private Handler handler = new Handler() {
	    	public void handleMessage(Message msg) {
				// The handler is created with the adapter, so this runs on the thread that built
				// the adapter rather than on the geocoding thread.
				textAddress.setText("地址:"+addressName+"\n联系方式:"+tel);
				// Stores the resolved address in the shared data map under "Addr".
				datamap.put("Addr", addressName);
			};
		};
	}  
	
	
	/**
	 * Runs the "GetBiz" request in the background and fills the list; it has no completion
	 * callback, so its only effects are the list and the returned text.
	 */
	private class GetData extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... arg0) {
			String result = "";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Id", datamap.get("Id"));
			map.put("Categories", datamap.get("Categories"));
			// The request sends the place's Id and Categories from the data map, with Version
			// fixed at "-1".
			map.put("Version", "-1");

			try {
				result = WebServiceUtil.webServiceRequestTemplate(TaxiDetail.this, sysApplication, "GetBiz", map);
				Log.e("str",result);
				JSONObject jsonObjData = new JSONObject(result);
				// The response must be a JSON object whose Body holds a Records array; any other
				// shape throws and is handled by the catch below.
				JSONArray jsonArray = jsonObjData.getJSONObject("Body").getJSONArray("Records");
				int length = jsonArray.length();
				if(length>0){
					// The list is cleared only when records arrive, so an empty response keeps the
					// previous entries.
					list.clear();
					for(int i=0;i<length;i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Id", jsonObject.getString("Id"));
						tempmap.put("Categories", jsonObject.getString("Categories"));
						tempmap.put("Version", jsonObject.getString("Version"));
						list.add(tempmap);
						
					}
					Log.e("list",""+list);
				}
			} catch (Exception e) {
				// Any failure is printed and swallowed, and the raw response text, or an empty
				// string, is still returned.
				e.printStackTrace();
			}
			return result;
		}
	}
	
}
