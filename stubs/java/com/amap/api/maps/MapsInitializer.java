// Stand-in for AMap's MapsInitializer: the folder for offline map data.
package com.amap.api.maps;

public class MapsInitializer {
	public static String sdcardDir;
}
