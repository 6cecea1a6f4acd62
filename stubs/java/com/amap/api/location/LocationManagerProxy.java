// Stand-in for AMap's LocationManagerProxy: hands on to Android's LocationManager ("lbs" = network, "gps" = GPS) and passes each fix on as an AMapLocation on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public boolean isProviderEnabled(String provider) {
		return manager.isProviderEnabled(android(provider));
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener l = listeners.get(listener);
		if (l == null) {
			l = fix -> listener.onLocationChanged(new AMapLocation(fix, context));
			listeners.put(listener, l);
		}
		manager.requestLocationUpdates(android(provider), minTime, minDistance, l, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null) manager.removeUpdates(l);
	}

	public void destory() {
		for (LocationListener l : listeners.values()) manager.removeUpdates(l);
		listeners.clear();
	}

	private static String android(String provider) {
		// Fixes come from Android's network provider rather than the SDK's own network positioning
		// behind "lbs". Their accuracy and coordinate frame can therefore differ.
		return "gps".equals(provider) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}
}
