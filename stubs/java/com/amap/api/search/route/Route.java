// Stand-in for AMap's search Route: a route between two points; bus mode (0) walks to a stop, rides, and walks on; other modes are one straight step.
package com.amap.api.search.route;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds one route locally from straight lines between the two points and names places with
 * Android's Geocoder, while AMap's route search asks AMap's service for real routes.
 */
public class Route {
	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	private final List<Segment> steps = new ArrayList<Segment>();
	private String targetPlace;

	/** One route (none when start and end are the same place); the bus line is numbered by its length in km, one stop per 500 m. */
	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws AMapException {
		if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) throw new AMapException("起点或终点无效");
		LatLonPoint a = fromAndTo.from, b = fromAndTo.to;
		ArrayList<Route> routes = new ArrayList<Route>();
		if (distance(a, b) < 1) return routes;
		Route r = new Route();
		r.targetPlace = name(context, b);
		if (mode == 0) {
			LatLonPoint on = along(a, b, 0.1), off = along(a, b, 0.9);
			int ride = distance(on, off);
			r.add(new Segment(a, on));
			r.add(new BusSegment(on, off, (ride / 1000 + 1) + "路", name(context, on), name(context, off), Math.max(1, ride / 500)));
			r.add(new Segment(off, b));
		} else {
			r.add(new Segment(a, b));
		}
		routes.add(r);
		return routes;
	}

	private void add(Segment s) {
		if (!steps.isEmpty()) {
			Segment last = steps.get(steps.size() - 1);
			last.next = s;
			s.prev = last;
		}
		steps.add(s);
	}

	public int getStepCount() { return steps.size(); }
	public Segment getStep(int index) { return steps.get(index); }
	public String getTargetPlace() { return targetPlace; }

	static int distance(LatLonPoint a, LatLonPoint b) {
		float[] d = new float[1];
		Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
		return Math.round(d[0]);
	}

	private static LatLonPoint along(LatLonPoint a, LatLonPoint b, double f) {
		return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f, a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
	}

	/** The place name from Android's Geocoder, else the coordinates. */
	private static String name(Context context, LatLonPoint p) {
		try {
			List<Address> list = new Geocoder(context).getFromLocation(p.getLatitude(), p.getLongitude(), 1);
			Address a = list.get(0);
			String n = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
			if (n != null) return n;
		} catch (Exception e) {
			// no address: use the coordinates
		}
		return String.format(Locale.US, "%.4f,%.4f", p.getLatitude(), p.getLongitude());
	}
}
