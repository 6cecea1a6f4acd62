// Stand-in for AMap's BusSegment: a bus ride between two stops of a route.
package com.amap.api.search.route;

import com.amap.api.search.core.LatLonPoint;

public class BusSegment extends Segment {
	private String lineName;
	private final String onStation, offStation;
	private final int stops;

	BusSegment(LatLonPoint from, LatLonPoint to, String lineName, String onStation, String offStation, int stops) {
		super(from, to);
		this.lineName = lineName;
		this.onStation = onStation;
		this.offStation = offStation;
		this.stops = stops;
	}

	public String getLineName() { return lineName; }
	public void setLineName(String lineName) { this.lineName = lineName; }
	public String getOnStationName() { return onStation; }
	public String getOffStationName() { return offStation; }
	public int getStopNumber() { return stops; }
}
