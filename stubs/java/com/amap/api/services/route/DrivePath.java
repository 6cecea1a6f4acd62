// Stand-in for AMap's DrivePath: one drive path (straight from the result's start to its target).
package com.amap.api.services.route;

/**
 * Holds only a distance, no steps.
 */
public class DrivePath {
	private final float distance;

	DrivePath(float distance) {
		this.distance = distance;
	}

	/** Metres along the path. */
	public float getDistance() { return distance; }
}
