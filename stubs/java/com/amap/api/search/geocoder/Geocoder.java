// Stand-in for AMap's search Geocoder: hands on to Android's Geocoder; a failure is an AMapException.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.util.List;

public class Geocoder {
	private final android.location.Geocoder geocoder;

	public Geocoder(Context context) {
		geocoder = new android.location.Geocoder(context);
	}

	public List<Address> getFromLocation(double lat, double lng, int max) throws AMapException {
		try {
			return geocoder.getFromLocation(lat, lng, max);
		} catch (Exception e) {
			throw new AMapException("逆地理编码失败: " + e.getMessage());
		}
	}
}
