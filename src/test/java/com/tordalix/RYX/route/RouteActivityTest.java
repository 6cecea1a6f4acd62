/*
 * Checks the route screen. The destination comes in the map extra, a network fix is simulated
 * after setup, and the screen then shows the driving distance and puts start and end markers on
 * the AMap fragment. The distance text moves from a locating message to a kilometre figure, which
 * the test awaits.
 */
package com.tordalix.RYX.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.tordalix.RYX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.tordalix.RYX.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
    @Test
    public void drawsTheDriveFromTheFixToThePlaceWithItsDistance() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the activity is built, so it is on when the activity asks
        // for location updates.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Coordinates travel as strings in the map extra, alongside the name and address.
        HashMap<String, String> place = new HashMap<String, String>();
        place.put("Name", "中石化人民南路加油站");
        place.put("Addr", "人民南路四段12号");
        place.put("Latitude", "30.6302");
        place.put("Longitude", "104.0712");
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class,
                new Intent(app, RouteActivity.class).putExtra("map", place)).setup().get();
        TextView distance = (TextView) activity.findViewById(R.id.text_desc);
        assertEquals("中石化人民南路加油站", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        // Until a fix arrives, the distance field shows the locating text.
        assertEquals("正在定位...", distance.getText().toString());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.6574); // 天府广场, about 3 km north
        fix.setLongitude(104.0658);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The route result arrives after the fix, so the test waits for the kilometre unit to
        // appear.
        TestSupport.waitUntil(() -> distance.getText().toString().contains("公里"));

        // The straight-line gap becomes a driving distance shown with one decimal, here 3.1.
        assertEquals("驾车距离：3.1公里", distance.getText().toString());
        List<String> titles = new ArrayList<String>();
        // Collects every marker title on the map so both route ends can be checked in any order.
        for (Marker m : ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap().getMapScreenMarkers())
            titles.add(m.getTitle());
        assertTrue(titles.contains("起点") && titles.contains("终点"));
    }
}
