// Stand-in for AMap's PolylineOptions: what a new line looks like.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	boolean visible = true;
	int color = 0xFF000000;

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points) this.points.add(p);
		return this;
	}

	public PolylineOptions color(int color) { this.color = color; return this; }
	/**
	 * Width is ignored, while the SDK draws lines at this width.
	 */
	public PolylineOptions width(float width) { return this; }
	public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
}
