/*
 * Shows one parking lot on a map, fetches its live attributes from a web service, and lets the
 * user view them in a marker popup, call the lot or open a route screen. onCreate reads a
 * serialized HashMap from the intent and calls init, which sets up the map, copies coordinates,
 * name, id, categories and phone into fields, then starts GetData. GetData fills dataList in the
 * background, and the popup's render reads it through getValue, so values show only if the fetch
 * has finished before the marker is tapped. The address lookup runs on a worker thread and reports
 * back through a Handler.
 */
package com.tordalix.RYX.Parking;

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

public class ParkLocation extends M2Activity implements AMap.OnMarkerClickListener {
	private TextView txt_title;
	/**
	 * 响应返回键
	 */
	 @Override
	    public void back(View view) {
		 
		 finish();
	 
 }
	private ImageView btnCallback; 
	private AMap aMap;
	
	/**
	 * Added in initAmap, and stays null when both coordinates are zero.
	 */
	private Marker park;
	/**
	 * Each entry holds "Name" and "Value" keys; GetData writes it on a background thread and
	 * getValue reads it on the UI thread.
	 */
	List<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
	
	private GetData getData;
	GpsBean gpsBean;
	protected LocationManagerProxy mAMapLocationManager;
	int pageSize = 10;
	int PageIndex = 1;
	/**
	 * The default 0.0 is what initAmap treats as having no position.
	 */
	Double lat = 0.0;
	Double lng = 0.0;
	String name = "";
	String Id;
	String Categories;
	
	/**
	 * init replaces a missing or empty Tel with a placeholder literal.
	 */
	String phoneNum = "";
	/**
	 * Replaced in onCreate by the intent extra; it is later handed to RouteActivity and gains an
	 * "Addr" entry.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	
	/*
	 * 拨打停车场联系电话
	 */
	public void toCall(View v){
			// The placeholder set in init is the same interned literal, so the reference
			// comparison matches it here.
			if (phoneNum == null || "".equals(phoneNum) || phoneNum == "暂无联系方式") {
				Toast.makeText(context, "暂无联系方式！", Toast.LENGTH_LONG).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("系统提示");
				// Only the first 12 characters appear in the prompt, but the full number is
				// dialed.
				builder.setMessage("确定拨打电话号码：" + phoneNum.substring(0, Math.min(12, phoneNum.length())) + "?");

				builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.callPhone(context, phoneNum);
					}
				}).setNegativeButton("取消", null);
				builder.show();
			}
	
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gas_location_main);
       // The "Latitude", "Longitude", "Name", "Id", "Tel" and "Categories" keys of this map are
       // read by init.
       map=(HashMap<String, String>) getIntent().getExtras().getSerializable("map");
       init();
    
    }
    @Override
    protected void initAmap(){
    	// The fields are filled in init, so the marker appears only if this runs after init has
    	// parsed a nonzero position.
    	if(lat!=0||lng!=0){
    		 aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));                                                                                                  
    		 park=aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(name).perspective(true)
    					.draggable(true));
    	}	
    	super.initAmap();
    }
    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = ( (com.amap.api.maps.SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.mapView)).getMap();
            // The map's listeners and UI settings are applied only when checkReady passes.
            if (AMapUtil.checkReady(this, aMap)) {
                setUpMap();
            }
        }
        txt_title=(TextView) findViewById(R.id.text_title);
        txt_title.setText("停车好行");
        Categories=map.get("Categories");
        // Double.parseDouble throws if the value is missing or not a number.
        lat = Double.parseDouble(map.get("Latitude"));
		lng = Double.parseDouble(map.get("Longitude"));
		name = map.get("Name");
		Id=map.get("Id");
		phoneNum = map.get("Tel");
		if (phoneNum==null||phoneNum.equals(""))
		{
			phoneNum="暂无联系方式";
		}
		btnCallback = (ImageView) findViewById(R.id.btnCallback);
		btnCallback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button only shows a toast.
				Toast.makeText(context, "功能建设中。。。", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Started last because doInBackground reads Id and Categories, which are set just above.
		getData=new GetData();
		getData.execute("");
		
        
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
        aMap.setLocationSource(this);
        aMap.setOnMarkerClickListener(this);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);

    }
    /**
     * The first marker tap installs the popup adapter; later taps hide the lot marker's info
     * window.
     */
    boolean isMarkerClick=true;
    @Override
    public boolean onMarkerClick(Marker marker) {
    	if(isMarkerClick){
    		aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());//自定义弹出信息窗体
        	isMarkerClick=false;
    	}else{
    		park.hideInfoWindow();
    	}
    	
    	
    	// Returning false leaves the map's default marker-click handling in place.
    	return false;
    }
    
    /**
     * mView is inflated once per adapter and reused for every popup.
     */
    class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {

    	
		private final View mView = getLayoutInflater().inflate(
				R.layout.park_location_item, null);
    	TextView txt_all,txt_kong;
		@Override
		public View getInfoContents(Marker marker) {
			render(marker, mView);
			return mView;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null here makes the map wrap getInfoContents in its default frame.
			return null;
		}

     TextView textAddress;
	/**
	 * 自定义infowinfow窗口
	 */
	private void render(Marker marker, View view) {
		String title = marker.getTitle();
		final TextView textName = (TextView) view.findViewById(R.id.txt1);
		textAddress = (TextView) view.findViewById(R.id.txt2);
		txt_all=(TextView)view.findViewById(R.id.txt_all);
		// getValue looks up entries with this exact name in dataList.
		txt_all.setText(getValue(dataList, "经营"));
		txt_kong=(TextView)view.findViewById(R.id.txt_kong);
		txt_kong.setText(getValue(dataList, "空车位"));
		textName.setText(map.get("Name"));
		// Each render starts a new lookup, so the address line fills in only after the worker
		// thread posts back.
		getAddress(lat, lng);
			
		
		
		/*点击导航到线路*/
		ImageView tn_view_route=(ImageView)view.findViewById(R.id.tn_view_route);
		tn_view_route.setTag(title);
		tn_view_route.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The map carries "Addr" only if an address lookup has completed.
				bundle.putSerializable("map", map);
				Utils.startActivity(context, bundle, RouteActivity.class);
			}
		});

	}
	
	/**
	 * Created while the adapter is built in onMarkerClick on the UI thread, so its messages update
	 * the view on that thread. msg.what is ignored, so success (1) and failure (2) both run the
	 * same update with the current addressName.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			textAddress.setText("地址:" + addressName+"\n"+"联系方式:"+phoneNum);
			map.put("Addr", addressName);

		};
	};
	String addressName;
	//获取地址
	public void  getAddress(final double mlat,final double mLon) {
		
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Geocoder coder = new Geocoder(context);
					// Asks for up to 3 results and uses only the first.
					List<Address> address = coder.getFromLocation(mlat, mLon,3);
					if (null != address && address.size() > 0) {
						Address addres = address.get(0);
						addressName = addres.getSubLocality()+ addres.getFeatureName() + "附近";
						handler.sendMessage(Message.obtain(handler, 1));
					}
				} catch (AMapException e) {
					handler.sendMessage(Message.obtain(handler, 2));
				}
			}
		});
		t.start();
		
	}
};
    
	/**
	 * 响应按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sends an empty method name with no parameters and returns the raw response, or "" if the
	 * request throws.
	 */
	class CallbackData extends AsyncTask<String,String,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map=new HashMap<String, String>();
			String strResult="";
			try {
				strResult=WebServiceUtil.webServiceRequestTemplate(context, sysApplication, "", map);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return strResult;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Returns the Value of the first entry whose Name matches, plus a unit suffix, or a
	 * placeholder. With entries named A then B and name B, A sets the placeholder, then B matches
	 * and breaks. An empty list leaves the placeholder.
	 */
	public String getValue(List<HashMap<String,String>> dataList,String name)
	{
		String str = "";
		if(dataList.size() <= 1)
		{
			str = "暂无数据";
		}
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).get("Name").equals(name))
			{
				str = dataList.get(i).get("Value") + "个";
				break;
			}
			else
			{
				str = "暂无数据";
			}
		}
		return str;
	}
	/**
	 * Calls GetBiz with Id, Categories and Version -1 and parses Body.Attrs.Attr into dataList.
	 */
	private class GetData extends AsyncTask<String,String,String>{
	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("Id", Id);
		map.put("Categories", Categories);
		map.put("Version", "-1");
		String strResult="";
		try {
			strResult=WebServiceUtil.webServiceRequestTemplate(ParkLocation.this, sysApplication, "GetBiz", map);
			JSONObject jsonObj = new JSONObject(strResult).getJSONObject("Body").getJSONObject("Attrs");			
			JSONArray jsonArray=jsonObj.getJSONArray("Attr");
			int length=jsonArray.length();
			// An empty array leaves earlier data in place; an exception after clear leaves only
			// the entries added so far.
			if(length>0)
			{
				dataList.clear();
				for(int i=0;i<length;i++)
				{
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					HashMap<String, String> tempmap=new HashMap<String, String>();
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
