/*
 * Tests drive the nearby-stops screen with simulated network fixes. setUp turns on the network
 * provider, builds the screen and expects it to show a dialog while it waits. The first fix asks
 * the service for stations within 2000 metres, lists them and adds one marker per row. Tapping a
 * marker opens a window that can save the station or list its routes. A fix with no stations
 * around ends in a toast.
 */
package com.tordalix.RYX.Bus.stop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.tordalix.RYX.Bus.BusGeocoder;
import com.tordalix.RYX.Bus.db.BusRouteTb;
import com.tordalix.RYX.Bus.select.BusSelect;
import com.tordalix.RYX.Gas.GasLocationTest;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusGeocoder.class)
public class BusNearStopTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the Robolectric application, so shadowOf(lm) controls which providers are enabled
     * and which fixes are delivered.
     */
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    BusNearStop activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(app);
        // The provider must be enabled before the activity is built so the screen starts waiting
        // for a fix and shows its dialog.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        activity = Robolectric.buildActivity(BusNearStop.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Sets both wall time and elapsed realtime so the fix counts as complete and current.
     * simulateLocation then hands it to the listeners registered with lm.
     */
    public static void fix(LocationManager lm, double lat, double lng) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    @Test
    public void theFirstFixListsAndMarksTheStopsAroundWhichAreSavedOrLookedUp() {
        // The request carries shifted coordinates: the fix 30.6574,104.0659 goes out as latY
        // 30.6635 and lngX 104.0725.
        fix(lm, 30.6574, 104.0659);
        ListView list = activity.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        StandInServer.Call call = StandInServer.last("getStationByAround");
        assertEquals("2000", call.params.get("meter"));
        assertEquals(30.6635, Double.parseDouble(call.params.get("latY")), 1e-9);
        assertEquals(104.0725, Double.parseDouble(call.params.get("lngX")), 1e-9);
        assertEquals("天府广场", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt1)).getText().toString());
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView);
        // markerList holds one marker for each listed station.
        assertEquals(list.getAdapter().getCount(), activity.markerList.size());

        // A tap at the raw fix position hits the 天府广场 marker and opens its info window in the
        // fragment's view.
        GasLocationTest.tap(fragment, 30.6574, 104.0659);
        View window = fragment.getView();
        assertEquals("天府广场", ((TextView) window.findViewById(R.id.txt1)).getText().toString());
        // item_img saves the station; the saved row is found by an empty city id and station id
        // S01.
        window.findViewById(R.id.item_img).performClick();
        assertEquals(1, new BusRouteTb(app).selectTB_BusStations("", "S01").getCount());
        // Viewing routes opens the search screen with latY given as the raw fix latitude 30.6574,
        // not the shifted 30.6635.
        window.findViewById(R.id.tn_view_route).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusSelect.class.getName(), next.getComponent().getClassName());
        assertEquals(30.6574, Double.parseDouble(next.getStringExtra("latY")), 1e-9);
        // A list row opens the search screen with the station name as its key extra.
        list.performItemClick(null, 0, 0);
        assertEquals("天府广场", shadowOf(activity).getNextStartedActivity().getStringExtra("key"));
    }

    @Test
    public void noStopsAroundSaysSo() {
        // The service returns no stations for this fix, so the screen shows the log_no_station
        // toast.
        fix(lm, 39.9092, 116.3974);
        TestSupport.waitUntil(() -> app.getString(R.string.log_no_station).equals(ShadowToast.getTextOfLatestToast()));
    }
}
