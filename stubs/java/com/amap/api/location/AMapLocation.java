// Stand-in for AMap's AMapLocation: an Android fix with the extras "citycode" (postal code) and "desc" (address lines) from Android's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import java.util.List;

public class AMapLocation extends Location {
	AMapLocation(Location fix, Context context) {
		super(fix);
		String cityCode = "", desc = "";
		try {
			List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				// Here citycode is the Geocoder's postal code, whereas AMap's citycode is the
				// city's telephone area code.
				if (a.getPostalCode() != null) cityCode = a.getPostalCode();
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) desc += a.getAddressLine(i);
			}
		} catch (Exception e) {
			// no address: the extras stay empty
		}
		Bundle extras = fix.getExtras() == null ? new Bundle() : new Bundle(fix.getExtras());
		extras.putString("citycode", cityCode);
		extras.putString("desc", desc);
		setExtras(extras);
	}
}
