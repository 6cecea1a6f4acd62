// Stand-in for AMap's OfflineMapCity: one city's offline map and how much of it is downloaded.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
	private final int completeCode;

	OfflineMapCity(int completeCode) {
		this.completeCode = completeCode;
	}

	/** Percent downloaded, 100 when complete. */
	public int getcompleteCode() {
		return completeCode;
	}
}
