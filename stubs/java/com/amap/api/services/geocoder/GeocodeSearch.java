// Stand-in for AMap's GeocodeSearch: reverse geocoding by Android's Geocoder on a worker thread, answered on the main looper (0 = success, 27 = failure).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Reverse geocodes through Android's Geocoder on a new thread instead of AMap's service, and
 * offers no forward geocoding call.
 */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread(() -> {
			RegeocodeResult result = null;
			int code = 0;
			try {
				List<Address> list = new Geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
				String address = "";
				if (list != null && !list.isEmpty())
					for (int i = 0; i <= list.get(0).getMaxAddressLineIndex(); i++) address += list.get(0).getAddressLine(i);
				result = new RegeocodeResult(new RegeocodeAddress(address));
			} catch (Exception e) {
				code = 27;
			}
			final RegeocodeResult r = result;
			final int c = code;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (listener != null) listener.onRegeocodeSearched(r, c);
			});
		}).start();
	}
}
