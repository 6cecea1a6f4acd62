/*
 * Only forwards its arguments to Bus.line.RouteOverlay, so it draws the same route markers and
 * step texts, with no behavior of its own.
 */
package com.tordalix.RYX.Bus.select;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.search.route.Route;

/**
 * 站点地图上的路线覆盖物，与 Bus.line.RouteOverlay 相同。
 */
public class RouteOverlay1 extends com.tordalix.RYX.Bus.line.RouteOverlay {
	public RouteOverlay1(Context context, AMap map, Route route) {
		super(context, map, route);
	}
}
