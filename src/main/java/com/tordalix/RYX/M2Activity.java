/*
 * Base map screen that shows an AMap map in the fragment with id mapView and acts as its location
 * source, keeping the first usable fix and the application's GPS bean up to date. onCreate points
 * the map's offline data at the app folder and gets a location manager. onStart sets up the map
 * once, and activate starts "lbs" updates every 2000 ms. onLocationChanged passes each fix to the
 * map and recentres the camera once through locationHandler. onPause, when pauseClose is set, and
 * onDestroy both call deactivate, which stops and releases the manager. Subclasses change this
 * flow through the protected flags.
 */
package com.tordalix.RYX;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.tordalix.RYX.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/***********************************************
 * 类描述：二合一地图页面：含定位功能
 * ********************************************
 */
public class M2Activity extends FragmentActivity implements LocationSource,AMapLocationListener{
	
	protected AMap aMap = null; 
	/** 判断是否需要执行定位事件 */
	protected boolean islocation=true;
	/** 判断是否需要重新初始化地图 */
	protected boolean initMap=true;
	/** 判断是否在pause中停止定位 */
	protected boolean pauseClose=true;
	/** 判断是否需要设置自定义地图坐标 */
	protected boolean sourceMove=false;
	
	
	protected Context context;
	protected Activity activity;
	protected SysApplication sysApplication;
	
	 /** 定位需要的声明 */
	protected LocationManagerProxy mAMapLocationManager = null;
	protected OnLocationChangedListener mListener;
	
	/**
	 * Latitude and longitude of the first nonzero fix; 0.0 for both means no fix has been kept
	 * yet.
	 */
	protected Double geoLat = 0.0;
    protected Double geoLng = 0.0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Now Context", "this is "+this.getClass().getName());
		MapsInitializer.sdcardDir = Utils.getOfflineMapDir();
	    context=this;
	    activity=this;
		sysApplication=(SysApplication)getApplication();
		mAMapLocationManager = LocationManagerProxy.getInstance(context);
	}
	
	@Override
	protected void onStart() {
		// initMap is cleared by initAmap, so a later onStart after a stop keeps the current map
		// and camera.
		if(initMap){
			initAmap();
		}
		super.onStart();
	}
	protected void initAmap(){
		aMap = ((SupportMapFragment) getSupportFragmentManager()
	             .findFragmentById(R.id.mapView)).getMap();
	    // Fixed start view at zoom 12, shown until the first real fix arrives.
	    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.67, 104.06),12));
		initMap=false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
		// deactivate releases the manager, and activate gets a new one when updates are requested
		// again.
		if(pauseClose)
			deactivate();
	}
	
	@Override
	public void onLocationChanged(Location location) {
		
	}
	
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	 /**
	  * Created on the main thread, so the camera move runs there even if the fix is delivered on
	  * another thread. It looks the map up again, and an exception, such as a missing fragment
	  * making getMap fail, is caught and the recentre is skipped.
	  */
	 Handler locationHandler = new Handler(){
		 public void handleMessage(android.os.Message msg) {
			 SupportMapFragment f = null;
			 AMap aMap = null;
			 try {
				f = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
				aMap = f.getMap();
				if(islocation){
					// Zoom 12.5 is slightly closer than the start view's 12.
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(geoLat, geoLng), 12.5f));
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				
			}
		 };
	 };
	
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes that arrive after deactivate, when mListener is null, are ignored entirely,
		// including the GPS bean update.
		if (mListener != null) {
            mListener.onLocationChanged(aLocation);
			sysApplication.getGpsBean().setLat(aLocation.getLatitude());
			sysApplication.getGpsBean().setLng(aLocation.getLongitude());
			// Only the first fix is kept: once geoLat and geoLng are nonzero, later fixes update
			// the bean but never recentre the camera. A 0.0/0.0 fix is treated as no fix, and the
			// next one is tried.
			if(geoLat==0.0&&geoLng==0.0){
				geoLat = aLocation.getLatitude();
				geoLng = aLocation.getLongitude();
				if(geoLat!=0.0&&geoLng!=0.0){
					Message msg=new Message();
					if(locationHandler!=null){
						locationHandler.sendMessage(msg);
					}
				}
			}
         }
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // deactivate sets the manager to null, so this makes a new one when updates restart after
        // a pause.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
        }
        /*
         * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
         */
        mAMapLocationManager.requestLocationUpdates(
                "lbs", 2000, 0, this);
    }

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            // The instance is destroyed and the field cleared, so it can't be reused.
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
	}
	
	public void toFavorite(View view){
	}
	
	
	/***********************************************
	 * 描述信息：返回
	 * 参数说明：View  当前View控件
	 ***********************************************/
	public void back(View view){
		finish();
	}
	@Override
    protected void onDestroy() {
    	// Updates stop before the activity is torn down, so no callback reaches it afterwards.
    	deactivate();
    	super.onDestroy();
    	System.gc();
    }
}
