/*
 * Checks that each event button on the report screen sends a SetRoadReport request carrying its
 * type and the lat and lon extras, then finishes with a toast. Three screens run in sequence
 * against one server record: a valid position, empty extras sent as 0 and 0, and a latitude that
 * is not a number, which ends with the failure toast.
 */
package com.tordalix.RYX.RealWay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportBackActivityTest {
    private ReportBackActivity open(String lat, String lon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportBackActivity.class).putExtra("lat", lat).putExtra("lon", lon);
        return Robolectric.buildActivity(ReportBackActivity.class, intent).setup().get();
    }

    @Test
    public void anEventButtonReportsItsTypeAtThePosition() throws Exception {
        // There is no @Before method, so the databases, server and location provider are prepared
        // here.
        RoadTests.setUp();
        ReportBackActivity a = open("30.6574", "104.0658");
        a.findViewById(R.id.btn_shigu).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.rb_success_toast), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = StandInServer.last("SetRoadReport").params;
        assertEquals("7 30.6574 104.0658", sent.get("ReportType") + " " + sent.get("Lat") + " " + sent.get("Lng"));
        // REPORTS keeps each report as its type followed by "lat,lng".
        assertTrue(standin.RealWayMethods.REPORTS.contains("7 30.6574,104.0658"));

        // Empty lat and lon extras reach the server as 0 and 0, not as empty parameters.
        ReportBackActivity b = open("", "");
        b.findViewById(R.id.btn_cesu).performClick();
        TestSupport.waitUntil(b::isFinishing);
        assertEquals("1 0 0", StandInServer.last("SetRoadReport").params.get("ReportType") + " "
                + StandInServer.last("SetRoadReport").params.get("Lat") + " " + StandInServer.last("SetRoadReport").params.get("Lng"));

        ReportBackActivity c = open("unknown", "104.0658");
        c.findViewById(R.id.btn_duche).performClick();
        TestSupport.waitUntil(c::isFinishing);
        // The string resource is read through activity a, which is allowed because all three
        // screens share the same resources.
        assertEquals(a.getString(R.string.rb_fail_toast), ShadowToast.getTextOfLatestToast());
    }
}
