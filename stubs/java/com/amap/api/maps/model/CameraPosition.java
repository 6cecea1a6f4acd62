// Stand-in for AMap's CameraPosition: the camera zoom at a moment.
package com.amap.api.maps.model;

public class CameraPosition {
	/**
	 * Only the zoom is kept, while the SDK's camera position also holds target, tilt and bearing.
	 */
	public final float zoom;

	public CameraPosition(float zoom) {
		this.zoom = zoom;
	}
}
