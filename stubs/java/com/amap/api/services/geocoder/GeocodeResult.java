// Stand-in for AMap's GeocodeResult: answer of a forward geocoding (the app never asks for one).
package com.amap.api.services.geocoder;

/**
 * Empty, unlike AMap's.
 */
public class GeocodeResult {
}
