/*
 * Drives the fuel-station screen under Robolectric against the replies recorded by StandInServer,
 * checking the paged station list, a station's detail panel and fuels, dialing, the route markers
 * and the map's zoom limits. setUp enables the network location provider before the activity is
 * built, feeds a fix after it, and waits for the first page, so every test starts with rows on
 * screen. The parameters read through StandInServer.last show what each click sent, which is how
 * the tests tie rows to station ids and the next page to the fix.
 */
package com.tordalix.RYX.Gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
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

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * A fixed 480×800 dp screen keeps the laid-out rows read through getChildAt the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GasMainActivityTest {
    private GasMainActivity activity;
    private ListView list;
    private AMap map;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabled before the activity starts, so it can register for network location updates.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        activity = Robolectric.buildActivity(GasMainActivity.class,
                new Intent(app, GasMainActivity.class).putExtra("Categories", "200100")).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.6574);
        fix.setLongitude(104.0658);
        fix.setTime(System.currentTimeMillis());
        // Sent after setup, so the location reaches the screen only through its listener;
        // theNextPageIsAskedForAtTheFix reads these coordinates back.
        shadowOf(lm).simulateLocation(fix);
        list = (ListView) activity.findViewById(android.R.id.list);
        map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
        // A count above one means at least one row besides the footer.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 1);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<String> markerTitles() {
        List<String> titles = new ArrayList<String>();
        // Titles of the markers now on screen, used to look for the route's start and end.
        for (Marker m : map.getMapScreenMarkers())
            titles.add(m.getTitle());
        return titles;
    }

    @Test
    public void listsStationsPageByPageAndShowsAStationsFuelsAndRoute() {
        assertEquals(10 + 1, list.getAdapter().getCount()); // ten rows and the "more" footer
        assertEquals("中石化人民南路加油站", text(list.getChildAt(0), R.id.txt1));
        assertEquals("地址:人民南路四段12号", text(list.getChildAt(0), R.id.txt2));

        // The phone area of the first row opens a confirm dialog rather than dialing at once.
        list.getChildAt(0).findViewById(R.id.telLayout).performClick();
        AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定拨打电话号码：028-85550101?", shadowOf(dial).getMessage().toString());
        dial.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Lets the work posted by the button click run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:028-85550101", call.getDataString());

        // A row click asks for that station's detail through GetBiz; the first row's id is 2001.
        shadowOf(list).performItemClick(0);
        TestSupport.waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.text_type).contains("92#"));
        assertEquals("2001", StandInServer.last("GetBiz").params.get("Id"));
        assertEquals("油类:92#汽油,95#汽油,98#汽油,0#柴油,", text(activity.getWindow().getDecorView(), R.id.text_type));
        assertEquals("中石化人民南路加油站", text(activity.getWindow().getDecorView(), R.id.text_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());

        activity.findViewById(R.id.btn_line).performClick();
        // The route is drawn asynchronously, so the wait is on the end marker before the start
        // marker is checked.
        TestSupport.waitUntil(() -> markerTitles().contains("终点"));
        assertTrue(markerTitles().contains("起点"));
    }

    @Test
    public void theLastShortPageHidesMoreAndARowsStationIdIsSentToGetBiz() {
        ((View) activity.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
        // The footer click asks for page 2, which brings two rows for 12 in all, fewer than a full
        // page of 10, so the footer text is hidden.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12 + 1);
        assertEquals("2", StandInServer.last("GetBizs").params.get("Page"));
        assertEquals(View.GONE, activity.findViewById(R.id.pulldown_footer_text).getVisibility());

        // Position 11 is the last row of page 2; its id 2012 shows paged rows keep their own ids.
        shadowOf(list).performItemClick(11);
        TestSupport.waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.text_type).contains("92#"));
        assertEquals("2012", StandInServer.last("GetBiz").params.get("Id"));
    }

    @Test
    public void aStationWithNoFuelsListedShowsNoneRatherThanTheLastStationsFuels() {
        // Shows a station with fuels first, so the empty case below has old text to replace.
        shadowOf(list).performItemClick(0);
        TestSupport.waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.text_type).contains("92#"));
        int row = 0;
        // Rows are built through the adapter rather than read from the screen, so a row beyond the
        // visible ones can still be found.
        while (!"中石油二环路北加油站".equals(text(list.getAdapter().getView(row, null, list), R.id.txt1)))
            row++;
        shadowOf(list).performItemClick(row);
        TestSupport.waitUntil(() -> "2004".equals(StandInServer.last("GetBiz").params.get("Id")));
        // Waiting for the exact "none" text proves the previous station's fuel list was cleared.
        TestSupport.waitUntil(() -> "油类:暂无数据".equals(text(activity.getWindow().getDecorView(), R.id.text_type)));
    }

    @Test
    public void theNextPageIsAskedForAtTheFix() {
        ((View) activity.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
        // Page 2 must be asked for at the simulated fix, not at a default point.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12 + 1);
        assertEquals("30.6574", StandInServer.last("GetBizs").params.get("Lat"));
        assertEquals("104.0658", StandInServer.last("GetBizs").params.get("Lng"));
    }

    @Test
    public void zoomStaysWithinFiveToSeventeen() {
        activity.findViewById(R.id.img1).performClick(); // to the map, zoom 12
        // From 12, five zoom-ins reach the ceiling of 17.
        for (int i = 0; i < 5; i++)
            activity.findViewById(R.id.imgFD).performClick();
        assertEquals(17, map.getCameraPosition().zoom, 0);
        // A sixth zoom-in is refused with a toast and leaves the zoom at 17.
        activity.findViewById(R.id.imgFD).performClick();
        assertEquals("不能再放大了", ShadowToast.getTextOfLatestToast());
        assertEquals(17, map.getCameraPosition().zoom, 0);
        // Twelve zoom-outs bring 17 down to 5; the thirteenth hits the floor and shows the toast.
        for (int i = 0; i < 13; i++)
            activity.findViewById(R.id.imgSX).performClick();
        assertEquals(5, map.getCameraPosition().zoom, 0);
        assertEquals("不能再缩小了", ShadowToast.getTextOfLatestToast());
    }
}
