// Stand-in for AMap's RegeocodeAddress: the address found (the Android Address lines joined).
package com.amap.api.services.geocoder;

/**
 * Holds only the formatted address.
 */
public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
