package com.tordalix.RYX.Bus;

import com.amap.api.location.AMapLocation;

/**
 * The last location fix: where it is, its city code, description and accuracy.
 */
public class GpsBean {
	private AMapLocation location;
	private double lat;
	private double lng;
	private String cityCode;
	private String desc;
	private float accuracy;

	public void setLocation(AMapLocation location) {
		this.location = location;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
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
