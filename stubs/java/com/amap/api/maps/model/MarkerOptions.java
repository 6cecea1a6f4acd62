// Stand-in for AMap's MarkerOptions: what a new marker looks like.
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
	LatLng position;
	String title;
	boolean visible = true;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }
	public MarkerOptions title(String title) { this.title = title; return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
	/**
	 * Ignored here, unlike the SDK, where these set animation frames, anchor, perspective and
	 * dragging.
	 */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) { return this; }
	public MarkerOptions period(int period) { return this; }
	public MarkerOptions anchor(float u, float v) { return this; }
	public MarkerOptions perspective(boolean perspective) { return this; }
	public MarkerOptions draggable(boolean draggable) { return this; }
	public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
}
