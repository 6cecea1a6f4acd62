/*
 * Sets the inherited initMap flag to false after M2Activity's onCreate has run, and adds an empty
 * onDetailClick hook for subclasses to override.
 */
package com.tordalix.RYX;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;

/**
 * Base for list-and-map screens: M2Activity's location handling, but the screen looks up its own
 * map (some of these screens have none).
 */
public class M3Activity extends M2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMap = false;
	}

	/** 点击地图或标记的详情，子类覆盖 */
	protected void onDetailClick(LatLng latLng) {
	}
}
