// Stand-in for AMap's BusRouteResult: answer of a bus route search (the app never asks for one).
package com.amap.api.services.route;

/**
 * Empty, unlike AMap's.
 */
public class BusRouteResult {
}
