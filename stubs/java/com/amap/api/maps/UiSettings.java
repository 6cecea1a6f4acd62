// Stand-in for AMap's UiSettings: keeps the control and gesture switches.
package com.amap.api.maps;

public class UiSettings {
	private boolean zoomControls = true, zoomGestures = true, rotateGestures = true, tiltGestures = true, myLocationButton;

	/**
	 * These are only stored, and no on-screen control or gesture follows them.
	 */
	public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
	public void setZoomGesturesEnabled(boolean b) { zoomGestures = b; }
	public void setRotateGesturesEnabled(boolean b) { rotateGestures = b; }
	public void setTiltGesturesEnabled(boolean b) { tiltGestures = b; }
	public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
}
