// Stand-in for AMap's AMapNaviListener: navigation events.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviLocation;

/**
 * Declares fewer callbacks than AMap's AMapNaviListener, which also reports guidance updates such
 * as onNaviInfoUpdate.
 */
public interface AMapNaviListener {
	void onInitNaviFailure();
	void onInitNaviSuccess();
	void onGetNavigationText(int type, String text);
	void onEndEmulatorNavi();
	void onArriveDestination();
	void onGpsOpenStatus(boolean enabled);
	void onCalculateRouteFailure(int errorInfo);
	void onCalculateRouteSuccess();
	void onLocationChange(AMapNaviLocation location);
	void onReCalculateRouteForYaw();
	void onReCalculateRouteForTrafficJam();
	void onArrivedWayPoint(int index);
	void onStartNavi(int type);
	void onTrafficStatusUpdate();
}
