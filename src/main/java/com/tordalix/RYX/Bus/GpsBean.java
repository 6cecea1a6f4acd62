/*
 * Adds four fields to the taxi screens' GpsBean: the raw AMapLocation, a city code, a description
 * and an accuracy value, each with a plain setter and no checks.
 */
package com.tordalix.RYX.Bus;

import com.amap.api.location.AMapLocation;

/**
 * The last location fix: where it is (the taxi screens' GpsBean), its city code, description and
 * accuracy.
 */
public class GpsBean extends com.tordalix.RYX.taxi.bean.GpsBean {
	private AMapLocation location;
	private String cityCode;
	private String desc;
	private float accuracy;

	public void setLocation(AMapLocation location) {
		this.location = location;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
}
