// Stand-in for AMap's WalkRouteResult: answer of a walk route search (the app never asks for one).
package com.amap.api.services.route;

/**
 * Empty, unlike AMap's.
 */
public class WalkRouteResult {
}
