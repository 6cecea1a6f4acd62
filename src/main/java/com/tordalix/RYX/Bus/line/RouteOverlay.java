/*
 * Turns an AMap route search result into the station list that the select-package RouteOverlay
 * draws. The constructor converts the route before calling super, keeps the route and sets the
 * inherited endPoint. getSpannedInfo answers the one index past the last step with arrival text
 * and passes every other index to the parent.
 */
package com.tordalix.RYX.Bus.line;

import android.content.Context;
import android.text.Spanned;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.BusSegment;
import com.amap.api.search.route.Route;
import com.amap.api.search.route.Segment;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 规划路线的覆盖物：每一步（步行或乘车）当作一个站点交给 select.RouteOverlay 画标记、连线和逐步显示，
 * 序号等于步数时为到达终点。
 */
public class RouteOverlay extends com.tordalix.RYX.Bus.select.RouteOverlay {
	private Route route;

	public RouteOverlay(Context context, AMap map, Route route) {
		super(context, map, toStations(route));
		this.route = route;
		// The end point is the last shape point of the last step, used as given, without the
		// offsets that toStations adds to each step start.
		LatLonPoint[] shapes = route.getStep(route.getStepCount() - 1).getShapes();
		LatLonPoint end = shapes[shapes.length - 1];
		endPoint = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public Map<Integer, Marker> getMarkerMap() {
		return markerMap;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public Spanned getSpannedInfo(int index) {
		// With 3 steps, indices 0 to 2 describe the steps and index 3 gives 到达 plus the target
		// place.
		if (index == route.getStepCount()) {
			return AMapUtil.stringToSpan("到达" + route.getTargetPlace());
		}
		return super.getSpannedInfo(index);
	}

	/** 每一步的起点和说明；BusStationsBean 的坐标按服务器坐标存，所以先加回偏移量 */
	private static List<BusStationsBean> toStations(Route route) {
		List<BusStationsBean> list = new ArrayList<BusStationsBean>();
		for (int i = 0; i < route.getStepCount(); i++) {
			Segment step = route.getStep(i);
			LatLonPoint start = step.getShapes()[0];
			BusStationsBean bean = new BusStationsBean();
			// Bus steps use the busText sentence, and any other segment type is shown as walking
			// with its length. For example, a 350 m segment gives 步行350米.
			bean.setName(step instanceof BusSegment ? busText((BusSegment) step) : "步行" + step.getLength() + "米");
			bean.setLATY(String.valueOf(start.getLatitude() + 0.0061));
			bean.setLNGX(String.valueOf(start.getLongitude() + 0.0066));
			list.add(bean);
		}
		return list;
	}

	private static String busText(BusSegment bus) {
		return "乘坐" + bus.getLineName() + "，在" + bus.getOnStationName() + "上车，经过" + bus.getStopNumber()
				+ "站，到" + bus.getOffStationName() + "下车";
	}
}
