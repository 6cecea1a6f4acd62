// Stand-in for AMap's BitmapDescriptor: a marker image (a drawable id, 0 for the default pin).
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	public boolean equals(Object o) { return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).resourceId == resourceId; }

	@Override
	public int hashCode() { return resourceId; }
}
