package com.tordalix.RYX.route;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.overlay.DrivingRouteOverlay;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tordalix.RYX.M3Activity;
import com.tordalix.RYX.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * 线路：从当前位置驾车到 extra "map"（Name、Addr、Latitude、Longitude）所指的地点，路线画在地图上并显示距离。
 */
public class RouteActivity extends M3Activity implements RouteSearch.OnRouteSearchListener {
	private LatLonPoint target;
	private TextView textDistance;
	private boolean searched;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_activity);
		HashMap<String, String> place = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		((TextView) findViewById(R.id.text_title)).setText(place.get("Name"));
		((TextView) findViewById(R.id.text_addr)).setText(place.get("Addr"));
		textDistance = (TextView) findViewById(R.id.text_desc);
		textDistance.setText("正在定位...");
		target = new LatLonPoint(Double.parseDouble(place.get("Latitude")), Double.parseDouble(place.get("Longitude")));

		aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		LatLng p = new LatLng(target.getLatitude(), target.getLongitude());
		aMap.addMarker(new MarkerOptions().position(p).title(place.get("Name")));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 15));
		islocation = false;
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
	}

	/** 第一次定位后搜索驾车线路 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		super.onLocationChanged(location);
		if (searched) {
			return;
		}
		searched = true;
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				new LatLonPoint(location.getLatitude(), location.getLongitude()), target);
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, ""));
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		if (rCode != 0) {
			searched = false;
			textDistance.setText(R.string.error_network);
		} else if (result.getPaths().isEmpty()) {
			textDistance.setText("您已在目的地附近");
		} else {
			DrivePath path = result.getPaths().get(0);
			aMap.clear();
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(this, aMap, path, result.getStartPos(), result.getTargetPos());
			overlay.addToMap();
			overlay.zoomToSpan();
			textDistance.setText(String.format(Locale.CHINA, "驾车距离：%.1f公里", path.getDistance() / 1000));
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}
}
