// Stand-in for AMap's Polyline: a line on the map.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
	private final List<LatLng> points;
	private final List<Polyline> owner;
	private boolean visible;
	private final int color;

	/** owner: the map's line list. */
	public Polyline(PolylineOptions options, List<Polyline> owner) {
		points = options.points;
		visible = options.visible;
		color = options.color;
		this.owner = owner;
	}

	public void setVisible(boolean visible) { this.visible = visible; }
	public boolean isVisible() { return visible; }
	public int getColor() { return color; }
	public List<LatLng> getPoints() { return points; }

	public void remove() {
		owner.remove(this);
	}
}
