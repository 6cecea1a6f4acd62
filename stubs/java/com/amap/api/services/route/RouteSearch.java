// Stand-in for AMap's RouteSearch: a straight drive between the two points, answered on the main looper (0 with one path; 0 with none for one place; 1 without a point).
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers drive searches with one straight path posted to the main looper, without AMap's service;
 * mode, waypoints and avoid areas are ignored, and no bus or walk search is offered.
 */
public class RouteSearch {
	public static final int DrivingDefault = 0;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	private OnRouteSearchListener listener;

	private static float distance(LatLonPoint a, LatLonPoint b) {
		float[] d = new float[1];
		Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
		return d[0];
	}

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		FromAndTo ft = query.fromAndTo;
		DriveRouteResult result = null;
		int code = 1;
		if (ft != null && ft.from != null && ft.to != null) {
			List<DrivePath> paths = new ArrayList<DrivePath>();
			if (ft.from.getLatitude() != ft.to.getLatitude() || ft.from.getLongitude() != ft.to.getLongitude()) paths.add(new DrivePath(distance(ft.from, ft.to)));
			result = new DriveRouteResult(paths, ft.from, ft.to);
			code = 0;
		}
		final DriveRouteResult r = result;
		final int c = code;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onDriveRouteSearched(r, c);
		});
	}
}
