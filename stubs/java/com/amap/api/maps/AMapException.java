// Stand-in for AMap's map AMapException: checked error of the map SDK (offline download).
package com.amap.api.maps;

public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}
}
