package com.tordalix.RYX.highway;

import java.io.Serializable;

/**
 * 高速出口
 */
public class ExitsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private double lat;
	private double lng;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
