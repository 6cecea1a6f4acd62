// Stand-in for AMap's PoiSearch: a keyword search handed on to Android's Geocoder by name, one PoiItem per Address.
package com.amap.api.search.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PoiSearch {
	public static class Query {
		final String keyword;

		public Query(String keyword, String category, String cityCode) {
			// The category and city code are dropped, so results are not narrowed by them as in
			// the SDK.
			this.keyword = keyword;
		}
	}

	private final Context context;
	private final Query query;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public PoiPagedResult searchPOI() throws AMapException {
		if (query.keyword == null || query.keyword.trim().length() == 0) throw new AMapException("无效的关键字");
		final List<PoiItem> items = new ArrayList<PoiItem>();
		final String[] error = { null };
		final CountDownLatch done = new CountDownLatch(1);
		try {
			new Geocoder(context).getFromLocationName(query.keyword, 50, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					for (Address a : addresses) {
						if (!a.hasLatitude() || !a.hasLongitude()) continue;
						String title = a.getFeatureName() != null ? a.getFeatureName() : a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : query.keyword;
						items.add(new PoiItem(new LatLonPoint(a.getLatitude(), a.getLongitude()), title));
					}
					done.countDown();
				}

				@Override
				public void onError(String message) {
					error[0] = String.valueOf(message);
					done.countDown();
				}
			});
			if (!done.await(30, TimeUnit.SECONDS)) error[0] = "timeout";
		} catch (Exception e) {
			error[0] = String.valueOf(e.getMessage());
		}
		if (error[0] != null) throw new AMapException("搜索失败: " + error[0]);
		return new PoiPagedResult(items);
	}
}
