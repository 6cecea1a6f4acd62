// Stand-in for AMap's AMapNavi: drive route calculation that answers its listeners on the main looper (no guidance; GPS and navigation start and stop as no-ops).
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	public static final int DrivingDefault = 0;
	public static final int GPSNaviMode = 1;
	private static AMapNavi instance;
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) instance = new AMapNavi();
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
		synchronized (AMapNavi.class) {
			if (instance == this) instance = null;
		}
	}

	public void startGPS() {
	}

	public void stopGPS() {
	}

	/** No guidance here: a started navigation reports nothing to the listeners. */
	public boolean startNavi(int mode) {
		return true;
	}

	public void stopNavi() {
	}

	/** Success when there is a start and an end; else failure 3 (no start) or 6 (no end). */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		// The strategy and the way points are ignored and no route is computed, while the SDK
		// plans a real route that honours both.
		final int error = from == null || from.isEmpty() ? 3 : to == null || to.isEmpty() ? 6 : 0;
		new Handler(Looper.getMainLooper()).post(() -> {
			for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
				if (error == 0) l.onCalculateRouteSuccess();
				else l.onCalculateRouteFailure(error);
			}
		});
		return error == 0;
	}
}
