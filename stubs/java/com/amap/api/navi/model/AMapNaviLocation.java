// Stand-in for AMap's AMapNaviLocation: a navigation fix (never produced by the stand-in).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
