/*
 * Replaces Geocoder.getFromLocation in the tests that enable it, so any coordinate resolves to the
 * same address.
 */
package com.tordalix.RYX.Gas;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Every point lies at one known address (the station and lot screens' tests). */
@Implements(Geocoder.class)
public class PlaceGeocoderShadow {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("四川省");
        a.setSubLocality("武侯区");
        a.setFeatureName("人民南路");
        return Collections.singletonList(a);
    }
}
