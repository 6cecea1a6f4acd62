package com.tordalix.RYX.utils;

import android.content.Context;
import android.location.Address;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.search.core.LatLonPoint;
import com.tordalix.RYX.R;

import java.util.Objects;

public class AMapUtil {
	/** 地图未就绪时提示并返回 false */
	public static boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			Toast.makeText(context, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}

	public static Spanned stringToSpan(String src) {
		return src == null ? null : Html.fromHtml(src.replace("\n", "<br />"));
	}

	public static String colorFont(String src, String color) {
		return "<font color=\"" + color + "\">" + src + "</font>";
	}

	/** A geocoded place as the screens show it: area, district and feature, then "附近"; missing parts are left out. */
	public static String placeName(Address address) {
		return Objects.toString(address.getAdminArea(), "") + Objects.toString(address.getSubLocality(), "")
				+ Objects.toString(address.getFeatureName(), "") + "附近";
	}
}
