/*
 * Base map activity for taxi screens that runs AMap location updates, centres the camera on the
 * first fix, and publishes each fix to SysApplication as GPS beans. activate() creates the
 * location proxy and registers this activity as its listener. Each AMapLocation callback passes
 * the fix to the map's listener, moves the camera once, then posts a "lng,lat" string to a Handler
 * that parses it and writes both the taxi bean and the shared bean. deactivate() tears the proxy
 * down, so the next activate() builds a fresh one. The class also handles marker, info-window and
 * map clicks, and carries a task-notice dialog helper like the plain taxi activity's.
 */
package com.tordalix.RYX.taxi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.taxi.bean.GpsBean;
import com.tordalix.RYX.taxi.utils.SoundPoolUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TaxiM2Activity extends M2Activity implements AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {

	/**
	 * Never assigned in this class, yet onLocationChanged uses it on the first fix, so a subclass
	 * must set it before location updates start.
	 */
	protected AMap aMap;
	protected LocationManagerProxy mAMapLocationManager;
	protected Context context;

	/**
	 * True until the first fix moves the camera. Because it is public, a caller can set it back to
	 * true to recentre on the next fix.
	 */
	public boolean isfirst = true;// 系统初始map点实始坐标
	/**
	 * Set by activate and cleared by deactivate. While it is non-null, each fix is passed on to
	 * the map's location layer.
	 */
	protected LocationSource.OnLocationChangedListener mListener;
	SysApplication sysApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 添加 Activity 到堆栈 管理 */
		ScreenManager.getScreenManager().pushActivity(this);
		context = this;
		// Cast directly, so the application class must be SysApplication.
		sysApplication = (SysApplication) getApplication();
	}

	@Override
	public void back(View v) {
		// Pops the entry pushed in onCreate instead of running the base back handling.
		ScreenManager.getScreenManager().popActivity(); // 弹出 当前 Activity
	}

	// 地图监听事件
	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * These platform location callbacks are left empty; only the AMapLocation overload below does
	 * any work.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	// 定位
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Forwarding happens first, so the map's location layer is updated even on fixes where the
		// camera step is skipped.
		if (mListener != null) {
			mListener.onLocationChanged(amapLocation);
		}

		// 系统初始map点定位
		Double geoLat = amapLocation.getLatitude();// 纬度
		Double geoLng = amapLocation.getLongitude();// 经度

		if (isfirst) {
			// Zoom 12.5 is applied only on the first fix; later fixes leave the camera where it
			// is.
			aMap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(new LatLng(geoLat, geoLng), 12.5f));
			isfirst = false;
		}

		// Longitude comes first. A fix at latitude 39.9 and longitude 116.4 becomes "116.4,39.9",
		// which the handler splits back with index 0 as longitude and index 1 as latitude.
		String coordinates = geoLng + "," + geoLat;

		// Passing the string through the Handler runs the SysApplication update on the Handler's
		// looper thread rather than inside the location callback.
		Message mg = new Message();
		mg.obj = coordinates;
		if (handler != null) {
			handler.sendMessage(mg);
		}

	}

	/**
	 * Created in a field initializer with the no-argument constructor, so it binds to the looper
	 * of the thread that constructs the activity.
	 */
	Handler handler = new Handler() {

		private int count = 0;

		public void handleMessage(Message msg) {

			String Str = (String) msg.obj;
			if (Str != null) {
				GpsBean gps = new GpsBean();// gps对象
				gps.setLat(Double.parseDouble(Str.split(",")[1]));
				gps.setLng(Double.parseDouble(Str.split(",")[0]));
				// Two global beans are updated. The taxi bean is replaced by this new object,
				// while the bean from getGpsBean() is changed in place, so it must already exist.
				sysApplication.setTaxiGpsBean(gps);// 设置全局gps
				sysApplication.getGpsBean().setLat(gps.getLat());
				sysApplication.getGpsBean().setLng(gps.getLng());

				if (count == 0) {
					count = count + 1;
				}
			}

		};

	};

	// 开始定位
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The proxy is reused across activate calls until deactivate destroys it.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}

		// Registers this activity as the listener, so fixes arrive in
		// onLocationChanged(AMapLocation).
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 10, 5000, this);
	}

	// 停止定位
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// Updates are removed before the proxy is destroyed, and the field is then nulled so
			// activate() makes a new instance instead of reusing a destroyed one.
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
			mAMapLocationManager = null;
		}
	}

	// marker
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves AMap's default marker click handling in place.
		return false;
	}

	// infowindow
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Clicking an open info window closes it.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}

	/**
	 * Uses the same id scheme as the taxi base activity. Id 1 shows the custom two-button layout,
	 * ids 2 to 7 show one-button messages from the map's IVELicNo and Delay entries, and any other
	 * id returns null. Every case here plays the sound through mediaPlay before showing.
	 */
	private Dialog createMyDialog(int id, HashMap<String, String> map) {
		AlertDialog alertDialog = null;
		switch (id) {
		case 1:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			LayoutInflater factory = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View v = factory.inflate(R.layout.taxi_task_inform_dialog,
					null);
			((TextView) v.findViewById(R.id.IVELicNo)).setText(map
					.get("IVELicNo"));// 车牌号
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy - MM - dd  HH:mm");
			((TextView) v.findViewById(R.id.IVELicNo)).setText(sdf.format(d));// 时间
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setTitle("任务信息")
					.setView(v)
					.setPositiveButton("确定上车",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})
					.setNegativeButton("司机未现",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});
			alertDialog = ab.show();
			break;

		case 2:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			// A missing IVELicNo key puts the text "null" into the message through string
			// concatenation.
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "以抵达，请您尽快到约定地点乘车!")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 3:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "预计会提前到达约定地点，请做好准备！")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 4:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "提示您输入的上车地址有误，请联系司机确认")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 5:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "预计会延迟"
									+ map.get("Delay") + "分钟到达 ")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 6:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "提示您已下车,任务结束")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 7:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"由于你未在约定时间内到达约定地点，车牌号码为:"
									+ map.get("IVELicNo") + "已取消任务")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		default:
			break;
		}
		return alertDialog;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Map taps go to onDetailClick, an empty hook that subclasses override to react to the
		// tapped position.
		onDetailClick(latLng);
	}

	protected void onDetailClick(LatLng latLng) {

	}

}
