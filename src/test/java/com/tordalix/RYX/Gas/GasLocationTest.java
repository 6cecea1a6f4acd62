/*
 * Opens the station map screen for one station passed as a HashMap extra and waits for its GetBiz
 * request and four loaded entries. It then taps the station through tap() and checks the info
 * window. PlaceGeocoderShadow fixes the address text. The window's route button and the screen's
 * call button are followed to the intents they start.
 */
package com.tordalix.RYX.Gas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.route.RouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoderShadow.class)
public class GasLocationTest {
    /** Taps the map's view where the map shows the point. */
    public static void tap(SupportMapFragment fragment, double lat, double lng) {
        AMap map = fragment.getMap();
        // The point under the view's top-left pixel anchors the conversion, so x and y come out as
        // pixel offsets from that corner.
        LatLng corner = map.getProjection().fromScreenLocation(new Point(0, 0));
        // This is pixels per degree for a 256-pixel world at this zoom. At zoom 12 it is
        // 256*4096/360 ≈ 2912.7, so a point 0.01° east of the corner lands near x = 29. Latitude
        // uses the same scale, measured downward from the corner.
        double perDegree = 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
        float x = (float) ((lng - corner.longitude) * perDegree), y = (float) ((corner.latitude - lat) * perDegree);
        long t = SystemClock.uptimeMillis();
        View v = fragment.getView();
        // A down and an up at the same spot and time form a tap on the map's view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aStationsWindowShowsItsPricesAndAddressAndLeadsToCallAndRoute() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Id", "2001");
        map.put("Categories", "200100");
        map.put("Name", "中石化人民南路加油站");
        map.put("Tel", "028-85550101");
        map.put("Latitude", "30.6302");
        map.put("Longitude", "104.0712");
        GasLocation activity = Robolectric.buildActivity(GasLocation.class,
                new Intent(app, GasLocation.class).putExtra("map", map)).setup().get();
        // Both conditions are needed: the request proves the Id was sent, and the list size proves
        // the reply was parsed before the window opens.
        TestSupport.waitUntil(() -> StandInServer.last("GetBiz") != null && activity.dataList.size() == 4);
        assertEquals("2001", StandInServer.last("GetBiz").params.get("Id"));

        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView);
        tap(fragment, 30.6302, 104.0712);
        View window = fragment.getView();
        // txt3 fills in later than the other fields, so the test waits on it before reading the
        // window.
        TestSupport.waitUntil(() -> ((TextView) window.findViewById(R.id.txt3)).getText().length() > 0);
        assertEquals("中石化人民南路加油站", ((TextView) window.findViewById(R.id.txt1)).getText().toString());
        assertEquals("7.52元/升", ((TextView) window.findViewById(R.id.tv_90_value)).getText().toString());
        assertEquals("7.21元/升", ((TextView) window.findViewById(R.id.tv_oil_value)).getText().toString());
        // The address is the shadow's admin area, sub-locality and feature name joined with 附近
        // appended, followed by the Tel value on a second line.
        assertEquals("地址:四川省武侯区人民南路附近\n联系方式:028-85550101", ((TextView) window.findViewById(R.id.txt3)).getText().toString());

        window.findViewById(R.id.tn_view_route).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("四川省武侯区人民南路附近", ((HashMap<?, ?>) route.getSerializableExtra("map")).get("Addr"));

        activity.findViewById(R.id.tn_call_phone).performClick();
        AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
        dial.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the neutral button's handler, so the tel intent is started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:028-85550101", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
