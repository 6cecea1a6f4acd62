// Stand-in for AMap's Projection: screen pixels <-> coordinates, linear around the camera target (256 * 2^zoom pixels per 360 degrees).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
	private final LatLng target;
	private final double pixelsPerDegree;
	final int width, height;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		// Latitude scales linearly here, not by the Mercator stretch of the SDK's map.
		this.pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		this.width = width;
		this.height = height;
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(target.latitude - (p.y - height / 2.0) / pixelsPerDegree,
				target.longitude + (p.x - width / 2.0) / pixelsPerDegree);
	}

	Point toScreenLocation(LatLng l) {
		return new Point((int) Math.round(width / 2.0 + (l.longitude - target.longitude) * pixelsPerDegree),
				(int) Math.round(height / 2.0 - (l.latitude - target.latitude) * pixelsPerDegree));
	}
}
