// Stand-in for AMap's search Segment: one straight step of a route (a walking step in bus routes).
package com.amap.api.search.route;

import com.amap.api.search.core.LatLonPoint;

/**
 * Its shape is only the two end points.
 */
public class Segment {
	private final LatLonPoint from, to;
	Segment next, prev;

	Segment(LatLonPoint from, LatLonPoint to) {
		this.from = from;
		this.to = to;
	}

	public Segment getNext() { return next; }
	public Segment getPrev() { return prev; }

	/** Metres. */
	public int getLength() { return Route.distance(from, to); }

	/** The points of the step's line, first to last. */
	public LatLonPoint[] getShapes() { return new LatLonPoint[] { from, to }; }
}
