/*
 * Draws an ordered list of stations as markers joined by a polyline and lets a caller step through
 * them, showing each stop's info window. The constructor takes over the map's marker-click and
 * info-window callbacks and fixes the start and end points from the first and last station.
 * addMarkerLine must run before the step methods, which read markers from markerMap. Stepping,
 * marker taps and removeFormMap all share currentIndex.
 */
package com.tordalix.RYX.Bus.select;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.AMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteOverlay implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {
	protected Context mContext;
	protected AMap mMap;
	List<BusStationsBean> mRoute;
	private LatLng startPoint;
	protected LatLng endPoint;
	protected Map<Integer, Marker> markerMap;

	private static int zoomLevel = 15;

	protected int currentIndex = 0;

	public RouteOverlay(Context context, AMap map, List<BusStationsBean> route) {
		mContext = context;
		mMap = map;
		mRoute = route;
		mMap.setOnMarkerClickListener(this);
		mMap.setInfoWindowAdapter(this);

		// The route must hold at least one station, since both ends are read here.
		BusStationsBean startBean = mRoute.get(0);
		BusStationsBean endBean = mRoute.get(mRoute.size() - 1);
		startPoint = new LatLng(Double.parseDouble(startBean.getLATY()), Double.parseDouble(startBean.getLNGX()));
		endPoint = new LatLng(Double.parseDouble(endBean.getLATY()), Double.parseDouble(endBean.getLNGX()));
		markerMap = new HashMap<Integer, Marker>();
	}

	/**
	 * 每个站点一个标记（标题为序号），序号 mRoute.size() 为终点标记，再用一条线连起来，镜头移到起点。
	 */
	public void addMarkerLine() {
		List<LatLng> points = new ArrayList<LatLng>();
		// The loop runs one step past the list. For 3 stations, markers 0, 1 and 2 sit on the
		// stations and marker 3 on endPoint, the same spot as marker 2, so the line ends with a
		// zero-length segment.
		for (int i = 0; i <= mRoute.size(); i++) {
			LatLng point = i < mRoute.size() ? new LatLng(Double.parseDouble(mRoute.get(i).getLATY()),
					Double.parseDouble(mRoute.get(i).getLNGX())) : endPoint;
			points.add(point);
			markerMap.put(i, mMap.addMarker(new MarkerOptions().position(point).title(String.valueOf(i))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_point)).anchor(0.5f, 1f)));
		}
		mMap.addPolyline(new PolylineOptions().addAll(points));
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), zoomLevel));
	}

	public void removeFormMap() {
		currentIndex = 0;
		// clear removes every marker and line on the map, including ones this overlay did not add.
		// markerMap keeps its old entries until addMarkerLine overwrites them.
		mMap.clear();
	}

	/**
	 * 移到上一站点并显示信息窗
	 */
	public boolean showPrePopInfo() {
		if (currentIndex > 0) {
			currentIndex--;
			Marker merker = markerMap.get(currentIndex);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(merker.getPosition(), zoomLevel));
			merker.showInfoWindow();
		}
		// Returns whether earlier stops remain: from index 1 it moves to 0 and returns false; at 0
		// nothing moves.
		return currentIndex != 0;
	}

	/**
	 * 移到下一站点并显示信息窗
	 */
	public boolean showNextPopInfo() {
		if (currentIndex < mRoute.size()) {
			currentIndex++;
			Marker merker = markerMap.get(currentIndex);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(merker.getPosition(), zoomLevel));
			merker.showInfoWindow();
		}
		// Stepping ends at index mRoute.size(), the extra end marker; with 3 stations, moving from
		// 2 to 3 returns false.
		return currentIndex != mRoute.size();
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		marker.showInfoWindow();
		// Lets the step methods carry on from the tapped marker.
		currentIndex = Integer.parseInt(marker.getTitle());

		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		int index = Integer.parseInt(marker.getTitle());
		return getInfoView(mContext, index);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map use getInfoContents inside its default frame.
		return null;
	}

	public View getInfoView(Context cnt, int index) {
		TextView view = new TextView(cnt);
		view.setText(getSpannedInfo(index));
		return view;
	}

	public Spanned getSpannedInfo(int index) {
		LatLonPoint targetPlace = new LatLonPoint(endPoint.latitude, endPoint.longitude);
		Spanned spanned;
		// The extra end marker gets the arrival text; any other index shows that station's name in
		// black.
		if (index == mRoute.size()) {
			StringBuffer buf = new StringBuffer();
			buf.append("到达");
			buf.append(targetPlace);
			spanned = AMapUtil.stringToSpan(buf.toString());
		} else {
			spanned = getBusSpan(index);
		}
		return spanned;
	}

	private Spanned getBusSpan(int index) {
		BusStationsBean seq = mRoute.get(index);
		StringBuffer buf = new StringBuffer();
		buf.append(AMapUtil.colorFont(seq.getName(), "#000000"));
		return AMapUtil.stringToSpan(buf.toString());

	}

	// 转换LatLonPoint为LatLng
	private ArrayList<LatLng> convertArrList(LatLonPoint[] shapes) {
		ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
		for (LatLonPoint point : shapes) {
			LatLng latLngTemp = SearchPointConvert(point);
			lineShapes.add(latLngTemp);
		}
		return lineShapes;
	}

	// 转换LatLonPoint为LatLng
	private LatLng SearchPointConvert(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

}
