/*
 * Walks the traffic screens: a district button opening its map, a road's sections coloured by
 * speed and listed by direction, the roads around a location, the road camera list, and picking a
 * map point that returns its address. Every test starts from RoadTests.setUp and runs with the
 * RoadTests.Places shadow, and RoadTests also supplies the map, its polylines, location fixes and
 * taps. Screens are built with the extras their callers send, such as "putMap", "title" and
 * "code". StandInServer.last shows the request parameters each screen used.
 */
package com.tordalix.RYX.RealWay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Polyline;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.menu1.RealWay_menu1;
import com.tordalix.RYX.RealWay.menu1.RealWay_menu1_1;
import com.tordalix.RYX.RealWay.menu1.RealWay_menu1_1_1;
import com.tordalix.RYX.RealWay.menu1.RealWay_menu1_2;
import com.tordalix.RYX.RealWay.menu2.RealWay_menu2;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.RealWayMethods;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoadTests.Places.class)
public class RealWayMenusTest {
    @Before
    public void setUp() throws Exception {
        RoadTests.setUp();
    }

    private static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aDistrictOpensItsTrafficMap() {
        RealWay_menu1 menu = Robolectric.buildActivity(RealWay_menu1.class).setup().get();
        menu.findViewById(R.id.btn_whq).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // The district menu passes a serialized map whose "title" names the district.
        assertEquals("武侯区", ((HashMap<?, ?>) next.getSerializableExtra("putMap")).get("title"));
        RealWay_menu1_1 a = Robolectric.buildActivity(RealWay_menu1_1.class, next).setup().get();
        // Lets the screen finish work posted during setup before its title and camera are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("武侯区", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        // The district map opens at zoom 13.
        assertEquals(13f, RoadTests.map(a).getCameraPosition().zoom, 0);
        a.findViewById(R.id.main_more_menu2).performClick();
        assertEquals("功能建设中。。。", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.main_more_menu1).performClick();
        // The other more-menu entry launches by action rather than by class.
        assertEquals("com.oblevia.monitorqidi.enter", shadowOf(a).getNextStartedActivity().getAction());
    }

    private static RealWay_menu1_1_1 road(String title, String code) {
        // "title" names the road and "code" the district it is looked up in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealWay_menu1_1_1.class).putExtra("title", title).putExtra("code", code);
        ActivityController<RealWay_menu1_1_1> c = Robolectric.buildActivity(RealWay_menu1_1_1.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Window focus is delivered as well before the activity is returned.
        c.windowFocusChanged(true);
        return c.get();
    }

    @Test
    public void aRoadsSectionsAreColouredBySpeedAndListedByDirection() throws Exception {
        RealWay_menu1_1_1 a = road("人民南路", "whq");
        TestSupport.waitUntil(() -> ((ViewGroup) a.findViewById(R.id.relativeMap2)).getChildCount() > 0);
        // The road's codes are sent joined by a comma.
        assertEquals("R001,R005", StandInServer.last("GetRoadList").params.get("RoadCode"));
        // Sections at 6, 10 and 32 km/h: below 10 red, 10 to 30 yellow, from 30 green.
        List<Polyline> lines = RoadTests.lines(RoadTests.map(a));
        int[] colours = {Color.parseColor("#99FF0033"), Color.parseColor("#99FFCC00"), Color.parseColor("#99009933")};
        // One polyline per section, in the order sent, so the colours are checked by index.
        assertEquals(3, lines.size());
        for (int i = 0; i < 3; i++)
            assertEquals(colours[i], lines.get(i).getColor());
        // toList switches from the map to the list; the view argument is not needed.
        a.toList(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeMap).getVisibility());
        // The two directions are listed in separate containers.
        ViewGroup north = a.findViewById(R.id.relativeMap2), south = a.findViewById(R.id.relativeMap1);
        ViewGroup first = (ViewGroup) north.getChildAt(0);
        assertEquals("火车南站 8km", text(first, R.id.txt1) + " " + text(first, R.id.speed));
        // A row's direction icon is compared by the drawable resource it was made from.
        assertEquals(R.drawable.hightway_road_icon3_down, shadowOf(((android.widget.ImageView) first.findViewById(R.id.img1)).getDrawable()).getCreatedFromResId());
        assertEquals("天府广场", text((ViewGroup) north.getChildAt(1), R.id.txt1));
        assertEquals("天府广场 32km", text((ViewGroup) south.getChildAt(0), R.id.txt1) + " " + text((ViewGroup) south.getChildAt(0), R.id.speed));

        // A road with no data closes its screen and shows a toast.
        RealWay_menu1_1_1 none = road("没有这条路", "whq");
        TestSupport.waitUntil(none::isFinishing);
        assertEquals("暂时没有资料", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoadsAroundAPointStandByDirectionAndOpenTheirSections() throws Exception {
        HashMap<String, String> putMap = new HashMap<>();
        // The method key picks the around-a-point request; X and Y give a longitude and latitude.
        putMap.put("method", RealWayMethods.AROUND);
        putMap.put("X", "113.548529");
        putMap.put("Y", "22.275595");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealWay_menu1_2.class).putExtra("putMap", putMap);
        RealWay_menu1_2 a = Robolectric.buildActivity(RealWay_menu1_2.class, intent).setup().get();
        // The fix arrives after the screen is built and lies away from the Y passed in.
        RoadTests.fix(22.278, 113.549);
        TestSupport.waitUntil(() -> RoadTests.lines(RoadTests.map(a)).size() == 1);
        a.toList(null);
        // Waits until the list is built, with 9 children in relativeMap and a radius of 150 sent.
        TestSupport.waitUntil(() -> "150".equals(StandInServer.last(RealWayMethods.AROUND).params.get("Radius"))
                && ((ViewGroup) a.findViewById(R.id.relativeMap)).getChildCount() == 9);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(R.id.relativeMap).findViewsWithText(found, "情侣路", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        // Clicking a road's row opens its sections with the road name as the title.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RealWay_menu1_1_1.class.getName(), next.getComponent().getClassName());
        assertEquals("情侣路", next.getStringExtra("title"));
        assertTrue(StandInServer.last(RealWayMethods.AROUND).params.get("Y").startsWith("22.278")); // around the fix, not a fixed point
    }

    @Test
    public void theRoadVideoListPlaysACamera() {
        RealWay_menu2 a = Robolectric.buildActivity(RealWay_menu2.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // Three cameras are listed.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Playback starts asynchronously, so the wait is on any started activity.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Row 0 hands its stream address to the player as the "url" extra.
        assertEquals("http://video.standin/live/2001.mp4", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        list.performItemClick(null, 2, 2);
        // Row 2's camera is unavailable, so a toast takes the place of playback.
        TestSupport.waitUntil(() -> "摄像头临时维护中，请查看其他摄像头".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPickedPointReturnsItsAddressAndTheSketchOpens() {
        // The "resultCode" extra is handed back as the activity's result code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapPointAcitivty.class).putExtra("resultCode", 7);
        MapPointAcitivty a = Robolectric.buildActivity(MapPointAcitivty.class, intent).setup().get();
        // A tap puts one marker on the map for the picked point.
        RoadTests.tap(a, new com.amap.api.maps.model.LatLng(30.62, 104.0665));
        com.amap.api.maps.model.Marker picked = RoadTests.map(a).getMapScreenMarkers().get(0);
        assertEquals("点击选择", picked.getTitle());
        // Confirming through the info window finishes the screen with its result.
        a.onInfoWindowClick(picked);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(7, shadowOf(a).getResultCode());
        HashMap<?, ?> map = (HashMap<?, ?>) shadowOf(a).getResultIntent().getSerializableExtra("map");
        // The result map carries the address found for the point plus its latitude and longitude
        // as ylat and xlng.
        assertEquals("武侯区人民南路附近 30.62 104.0665", map.get("address") + " " + map.get("ylat") + " " + map.get("xlng"));

        RealWayJianTu sketch = Robolectric.buildActivity(RealWayJianTu.class).setup().get();
        assertEquals("路况简图", ((TextView) sketch.findViewById(R.id.text_title)).getText().toString());
        // The sketch screen shows its image from the start.
        assertTrue(((android.widget.ImageView) sketch.findViewById(R.id.imgJian)).getDrawable() != null);
    }
}
