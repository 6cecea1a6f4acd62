/*
 * Robolectric tests of bus route planning, with BusGeocoder supplying every geocoding result. The
 * first test walks BusLinePlan's input checks, swaps the ends and sets the end by tapping the map.
 * It then searches, picks the start from the place dialog and checks the routes saved in
 * SysApplication. The second test puts three AMap routes into SysApplication directly. It checks
 * how BusLinePlanDetail merges and lists them and how BusLinePlanDetail1 steps through one on the
 * map.
 */
package com.tordalix.RYX.Bus.line;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.BusSegment;
import com.amap.api.search.route.Route;
import com.tordalix.RYX.Bus.BusGeocoder;
import com.tordalix.RYX.Bus.warn.BusWarnMain;
import com.tordalix.RYX.Gas.GasLocationTest;
import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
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

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusGeocoder.class)
public class BusLinePlanTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(app);
        // Turns the network location provider on in the shadow LocationManager before each test.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Waits for the place dialog and picks its row. */
    static void pick(int row) {
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RouteSearchPoiDialog);
        ListView places = ShadowDialog.getLatestDialog().findViewById(R.id.ListView_nav_search_list_poi);
        // Two places, because BusGeocoder answers every name with its east and west entrance.
        assertEquals(2, places.getAdapter().getCount());
        places.performItemClick(null, row, row);
    }

    @Test
    public void typedPlacesArePickedAndTheRoutesListed() {
        BusLinePlan activity = Robolectric.buildActivity(BusLinePlan.class).setup().get();
        EditText start = activity.findViewById(R.id.startTextView), end = activity.findViewById(R.id.endTextView);
        activity.findViewById(R.id.btn_1).performClick();
        assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
        end.setText("天府广场");
        activity.findViewById(R.id.btn_1).performClick();
        // An end alone is still not enough, because the start is checked first.
        assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.img_change).performClick();
        // img_change swaps the fields, so the end text moves to the start and the end becomes
        // empty, which the next check reports.
        assertEquals("天府广场", start.getText().toString());
        activity.findViewById(R.id.btn_1).performClick();
        assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.imagebtn_roadsearch_goalsoption).performClick();
        assertEquals("在地图上点击您的终点", ShadowToast.getTextOfLatestToast());
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView);
        // Taps the map at the west entrance's coordinates, which later become the route's end.
        GasLocationTest.tap(fragment, 30.6971, 104.0731);
        // The picked point's window has no view of its own: its click goes to the screen's listener.
        activity.onInfoWindowClick(fragment.getMap().getMapScreenMarkers().get(0));
        assertEquals("地图上的点", end.getText().toString());

        activity.findViewById(R.id.btn_1).performClick();
        // Only the start needs a pick, because the end is already a point from the map; row 0 is
        // the east entrance.
        pick(0);
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BusLinePlanDetail.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The picked place's name replaces the typed text.
        assertEquals("天府广场东口", start.getText().toString());
        Route route = ((SysApplication) app).getRouteList().get(0);
        // Step 2's second shape point lies within 0.001 degrees of the tapped end latitude,
        // 30.6971.
        assertEquals(30.6971, route.getStep(2).getShapes()[1].getLatitude(), 1e-3);
    }

    static String step(View plan, int i) {
        // Reads the text of step i from a plan row's txtDetail container.
        return ((TextView) ((ViewGroup) plan.findViewById(R.id.txtDetail)).getChildAt(i).findViewById(R.id.bus_icon_text)).getText().toString();
    }

    static String window(SupportMapFragment fragment) {
        ViewGroup frame = (ViewGroup) fragment.getView();
        // Takes the fragment view's last child, expected to be the open info window, and reads its
        // first TextView.
        return ((TextView) ((ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(0)).getText().toString();
    }

    @Test
    public void plansThatDifferOnlyInLineAreMergedAndAPlanIsSteppedOnTheMap() throws Exception {
        LatLonPoint a = new LatLonPoint(30.6574, 104.0659), b = new LatLonPoint(30.6971, 104.0731);
        // r1 and r2 share both ends and differ only in step 1's line name, while r3 goes to a
        // different end.
        Route r1 = Route.calculateRoute(app, new Route.FromAndTo(a, b), 0).get(0);
        Route r2 = Route.calculateRoute(app, new Route.FromAndTo(a, b), 0).get(0);
        ((BusSegment) r2.getStep(1)).setLineName("99路");
        Route r3 = Route.calculateRoute(app, new Route.FromAndTo(a, new LatLonPoint(30.6380, 104.0890)), 0).get(0);
        ((SysApplication) app).setRouteList(new ArrayList<Route>(Arrays.asList(r1, r2, r3)));
        BusLinePlanDetail detail = Robolectric.buildActivity(BusLinePlanDetail.class).setup().get();
        ListView plans = detail.findViewById(R.id.listView);
        // Three routes give two rows, because r1 and r2 merge into one plan.
        assertEquals(2, plans.getAdapter().getCount());
        View plan = plans.getAdapter().getView(0, null, plans);
        assertEquals("方案1", ((TextView) plan.findViewById(R.id.txtTitle1)).getText().toString());
        // The merged plan's riding step names the lines of both routes.
        assertEquals("步行 " + r1.getStep(0).getLength() + " 米至 30.6614,104.0666，乘坐 4路,99路", step(plan, 0));
        assertEquals("经过 7 站，在 30.6931,104.0724 下车", step(plan, 1));
        assertEquals("步行 " + r1.getStep(2).getLength() + " 米到达终点", step(plan, 2));

        detail.findViewById(R.id.btn_3).performClick();
        assertEquals(BusWarnMain.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        plans.performItemClick(null, 1, 1);
        // The first click on a row expands its details instead of opening it.
        assertEquals(View.VISIBLE, plans.getAdapter().getView(1, null, plans).findViewById(R.id.txtDetail).getVisibility());
        plans.performItemClick(null, 1, 1);
        Intent open = shadowOf(detail).getNextStartedActivity();
        // The second click opens the map. position is 2, the index of r3 in the route list, not
        // the row number 1, since r1 and r2 share row 0.
        assertEquals(2, open.getIntExtra("position", -1));

        BusLinePlanDetail1 map = Robolectric.buildActivity(BusLinePlanDetail1.class, open).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapView);
        // The first marker is titled with step index "0", and the bottom step bar is shown.
        assertEquals("0", fragment.getMap().getMapScreenMarkers().get(0).getTitle());
        assertEquals(View.VISIBLE, map.findViewById(R.id.LinearLayoutLayout_index_bottom).getVisibility());
        View next = map.findViewById(R.id.next_index);
        next.performClick();
        // One press moves from step 0 to the bus ride, whose info window text is built from the
        // segment's line, stations and stop count.
        BusSegment ride = (BusSegment) r3.getStep(1);
        assertEquals("乘坐" + ride.getLineName() + "，在" + ride.getOnStationName() + "上车，经过" + ride.getStopNumber() + "站，到"
                + ride.getOffStationName() + "下车", window(fragment));
        next.performClick();
        next.performClick();
        // Two more presses reach the last index, the arrival after r3's final step, where next
        // switches to its disabled image.
        assertEquals(R.drawable.next_disable, shadowOf(next.getBackground()).getCreatedFromResId());
        assertEquals("到达" + r3.getTargetPlace(), window(fragment));
        map.findViewById(R.id.pre_index).performClick();
        // Going back one step restores next's normal image.
        assertEquals(R.drawable.btn_route_next, shadowOf(next.getBackground()).getCreatedFromResId());
    }
}
