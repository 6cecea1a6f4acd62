/*
 * One test opens the station map with three stations and position 2. It checks that every station
 * gets a marker and that the camera centres on the chosen station at zoom 10. Tapping that marker
 * then shows the station's name and, after a reverse lookup, its address. BusGeocoder is installed
 * as a shadow, so the address is answered inside the test run. The station helper builds beans
 * with fixed city and zone codes and is reused by other tests.
 */
package com.tordalix.RYX.Bus.select;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.tordalix.RYX.Bus.BusGeocoder;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.Gas.GasLocationTest;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusGeocoder.class)
public class BusSelectMapTest {
    /** A station as the service sends it (its own frame). */
    public static BusStationsBean station(String id, String name, String laty, String lngx) {
        BusStationsBean s = new BusStationsBean();
        s.setID(id);
        s.setName(name);
        s.setCityID("5101");
        s.setZCode("510101");
        // The coordinates are strings in the service's frame. The camera centre checked below,
        // 30.6740,104.0710, differs from the tapped station's raw 30.6801,104.0776 because the map
        // places stations at shifted positions.
        s.setLATY(laty);
        s.setLNGX(lngx);
        return s;
    }

    @Test
    public void theStationsAreMarkedAroundTheTappedOneWhoseWindowShowsItsAddress() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        ArrayList<BusStationsBean> stations = new ArrayList<BusStationsBean>();
        stations.add(station("S01", "天府广场", "30.6635", "104.0725"));
        stations.add(station("S02", "骡马市", "30.6704", "104.0719"));
        stations.add(station("S03", "文殊院", "30.6801", "104.0776"));
        BusSelectMap activity = Robolectric.buildActivity(BusSelectMap.class,
                new Intent(app, BusSelectMap.class).putExtra("position", 2).putExtra("stations", stations)).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView);
        AMap map = fragment.getMap();
        assertEquals(3, map.getMapScreenMarkers().size());
        View view = fragment.getView();
        // Reads the geographic point under the middle of the fragment's view, which is where the
        // camera aims; the asserts allow 0.001 degree of error.
        LatLng centre = map.getProjection().fromScreenLocation(new Point(view.getWidth() / 2, view.getHeight() / 2));
        assertEquals(30.6740, centre.latitude, 1e-3);
        assertEquals(104.0710, centre.longitude, 1e-3);
        assertEquals(10f, map.getCameraPosition().zoom, 0);

        // Tapping the centre hits the third station's marker, whose info window is drawn inside
        // the fragment's view.
        GasLocationTest.tap(fragment, 30.6740, 104.0710);
        View window = view;
        assertEquals("文殊院", ((TextView) window.findViewById(R.id.txt1)).getText().toString());
        // The address fills in after the geocoder answers, so the test waits for txt2 to be
        // non-empty before comparing it.
        TestSupport.waitUntil(() -> ((TextView) window.findViewById(R.id.txt2)).getText().length() > 0);
        assertEquals("地址:四川省成都30.6740,104.0710附近", ((TextView) window.findViewById(R.id.txt2)).getText().toString());
    }
}
