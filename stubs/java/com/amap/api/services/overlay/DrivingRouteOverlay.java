// Stand-in for AMap's DrivingRouteOverlay: draws a drive path as a line with start and end markers, and zooms the map to it.
package com.amap.api.services.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.Arrays;

/**
 * Draws one straight line between start and target and ignores the given path's steps, which
 * AMap's overlay draws along the roads.
 */
public class DrivingRouteOverlay {
	private final AMap map;
	private final LatLng start, target;
	private Polyline line;
	private Marker startMarker, endMarker;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint target) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.target = new LatLng(target.getLatitude(), target.getLongitude());
	}

	public void addToMap() {
		line = map.addPolyline(new PolylineOptions().addAll(Arrays.asList(start, target)));
		startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));
		endMarker = map.addMarker(new MarkerOptions().position(target).title("终点"));
	}

	public void removeFromMap() {
		if (line != null) line.remove();
		if (startMarker != null) startMarker.remove();
		if (endMarker != null) endMarker.remove();
	}

	/** Centres the map on the path at the zoom where its larger side spans 256 pixels (3 to 18). */
	public void zoomToSpan() {
		double span = Math.max(Math.abs(start.latitude - target.latitude), Math.abs(start.longitude - target.longitude));
		float zoom = span <= 0 ? 18 : (float) Math.max(3, Math.min(18, Math.log(360 / span) / Math.log(2)));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((start.latitude + target.latitude) / 2, (start.longitude + target.longitude) / 2), zoom));
	}
}
