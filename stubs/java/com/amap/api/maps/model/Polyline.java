// Stand-in for AMap's Polyline: a line on the map.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
	private final List<LatLng> points;
	private final List<Polyline> owner;
	private boolean visible;

	/** owner: the map's line list. */
	public Polyline(PolylineOptions options, List<Polyline> owner) {
		points = options.points;
		visible = options.visible;
		this.owner = owner;
	}

	public void setVisible(boolean visible) { this.visible = visible; }

	public void remove() {
		owner.remove(this);
	}
}
