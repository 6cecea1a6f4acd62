// Stand-in for AMap's DrivePath: one drive path (straight from the result's start to its target).
package com.amap.api.services.route;

public class DrivePath {
	DrivePath() {
	}
}
