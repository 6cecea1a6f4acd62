/*
 * Robolectric shadow that replaces Geocoder so bus tests get fixed addresses without a network.
 */
package com.tordalix.RYX.Bus;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Every point's address names its coordinates; a place name is found at two entrances ("东口" 30.6574,104.0659, "西口" 30.6971,104.0731). */
@Implements(Geocoder.class)
public class BusGeocoder {
    /**
     * Province 四川省 and sub-locality 成都 are always set, and name becomes the feature name.
     */
    static Address at(double lat, double lng, String name) {
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("四川省");
        a.setSubLocality("成都");
        a.setFeatureName(name);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        // Locale.US keeps a dot as the decimal separator. Example: 30.6574, 104.0659 gives
        // "30.6574,104.0659". The max argument is ignored.
        return Collections.singletonList(at(lat, lng, String.format(Locale.US, "%.4f,%.4f", lat, lng)));
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        // Always two results, east entrance then west, whatever max is, in a mutable ArrayList.
        listener.onGeocode(new ArrayList<>(Arrays.asList(at(30.6574, 104.0659, name + "东口"), at(30.6971, 104.0731, name + "西口"))));
    }
}
