/*
 * Drives the parking-lot map screen under Robolectric. ParkLocation is opened with one lot's
 * fields in its "map" extra, and the test waits for the lot list to load. It then taps that lot on
 * the map and checks the info window's total spaces, free spaces, and address-and-phone text.
 * Last, it follows the route button and presses the callback button. PlaceGeocoderShadow is
 * installed through @Config for the whole class.
 */
package com.tordalix.RYX.Parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.tordalix.RYX.Gas.GasLocationTest;
import com.tordalix.RYX.Gas.PlaceGeocoderShadow;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.route.RouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoderShadow.class)
public class ParkLocationTest {
    @Test
    public void aLotsWindowShowsItsSpacesAndAddressAndLeadsToTheRoute() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        // These keys are what ParkLocation reads from its "map" extra. The Id value is the one the
        // check below expects to go out as the Id parameter of the GetBiz request.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Id", "1201");
        map.put("Categories", "100101");
        map.put("Name", "火车北站停车场");
        map.put("Tel", "028-85550501");
        map.put("Latitude", "30.6971");
        map.put("Longitude", "104.0731");
        ParkLocation activity = Robolectric.buildActivity(ParkLocation.class,
                new Intent(app, ParkLocation.class).putExtra("map", map)).setup().get();
        // Two entries in dataList show the lot reply has been processed. The GetBiz request is
        // checked only after this, so it has surely been sent.
        TestSupport.waitUntil(() -> activity.dataList.size() == 2);
        assertEquals("1201", StandInServer.last("GetBiz").params.get("Id"));

        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView);
        // The tap uses the same coordinates as the Latitude and Longitude put in the extra, so it
        // lands on this lot's marker and opens its window.
        GasLocationTest.tap(fragment, 30.6971, 104.0731);
        View window = fragment.getView();
        // txt2 is filled asynchronously. The test waits for it to be non-empty before reading it
        // and the two count fields.
        TestSupport.waitUntil(() -> ((TextView) window.findViewById(R.id.txt2)).getText().length() > 0);
        assertEquals("600个", ((TextView) window.findViewById(R.id.txt_all)).getText().toString());
        assertEquals("88个", ((TextView) window.findViewById(R.id.txt_kong)).getText().toString());
        // The second line joins the address with the Tel value from the extra, separated by a
        // newline.
        assertEquals("地址:武侯区人民南路附近\n联系方式:028-85550501", ((TextView) window.findViewById(R.id.txt2)).getText().toString());

        // getNextStartedActivity also removes that intent, so a later check in the same test would
        // not see it again.
        window.findViewById(R.id.tn_view_route).performClick();
        assertEquals(RouteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The callback button is expected to answer with a toast.
        activity.findViewById(R.id.btnCallback).performClick();
        assertEquals("功能建设中。。。", ShadowToast.getTextOfLatestToast());
    }
}
