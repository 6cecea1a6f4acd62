/*
 * Opens TrafficDetail for three feed types and checks its list, its map toggle and the detail
 * intents it starts. Each activity gets a type extra, and open waits until the list adapter holds
 * the expected number of rows, because the rows arrive after setup returns. The title-bar
 * favourite button switches between the list and the map; on the news feed, whose items carry no
 * coordinates, it only shows a toast. map and tapMarker are package-visible for reuse, and
 * openedMap asserts the started intent before handing back its map extra.
 */
package com.tordalix.RYX.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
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
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficDetailTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    /**
     * rows must match exactly: a feed with more or fewer rows never satisfies the wait.
     */
    private static TrafficDetail open(String type, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficDetail.class).putExtra("type", type);
        TrafficDetail a = Robolectric.buildActivity(TrafficDetail.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return a;
    }

    static AMap map(android.support.v4.app.FragmentActivity a) {
        // The map comes from the SupportMapFragment with id mapView; tapMarker and the zoom test
        // both reach it through here.
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
    }

    /** Centres the map on the marker and taps the map's view there. */
    public static void tapMarker(android.support.v4.app.FragmentActivity a, Marker m) {
        // Moving only the centre keeps the zoom, so the marker lies under the view's centre, where
        // the tap lands.
        map(a).moveCamera(CameraUpdateFactory.changeLatLng(m.getPosition()));
        View v = a.getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
        // Down and up share time t and the centre point, so they form one tap; a view not yet laid
        // out has width 0 and would be tapped at its corner.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /**
     * Asserts that the activity's own title field is passed on as the title extra, then returns
     * the item map sent with it.
     */
    private static HashMap<?, ?> openedMap(TrafficDetail a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TrafficItemDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(a.title, next.getStringExtra("title"));
        return (HashMap<?, ?>) next.getSerializableExtra("map");
    }

    @Test
    public void theNewsTickerListsItsItemsButHasNoMap() {
        TrafficDetail a = open("交通新闻", 3);
        ListView list = a.findViewById(R.id.listView);
        assertEquals("二环高架夜间施工期间交通组织调整", TrafficMainTest.row(list, 0, R.id.text_content));
        // On this feed text_name holds the item time, not a name.
        assertEquals("2026/12/01 08:00:00", TrafficMainTest.row(list, 2, R.id.text_name));
        // The news items have no coordinates, so the button only shows a toast and the map layout
        // stays gone.
        a.findViewById(R.id.btn_title_favorite).performClick();
        assertEquals("暂无经纬度坐标，无法标注在地图上！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.mapLayout).getVisibility());
        // Position 2 is the third item; its InfoType "2" travels in the map extra.
        list.performItemClick(null, 2, 0);
        assertEquals("2", openedMap(a).get("InfoType"));
    }

    @Test
    public void liveTrafficShowsAMarkerPerRecordThatOpensTheDetail() {
        TrafficDetail a = open("实时路况", 2);
        assertEquals("天府大道中段往北拥堵约1公里", TrafficMainTest.row(a.findViewById(R.id.listView), 0, R.id.text_content));
        // On the live-traffic feed the button swaps the views: map shown, list hidden. The second
        // click below swaps them back.
        a.findViewById(R.id.btn_title_favorite).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.mapLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
        List<Marker> markers = map(a).getMapScreenMarkers();
        assertEquals(2, markers.size());
        // The second marker belongs to the second record, whose id 402 must reach the detail
        // intent.
        tapMarker(a, markers.get(1));
        assertEquals("402", openedMap(a).get("id"));
        a.findViewById(R.id.btn_title_favorite).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void constructionNoticesZoomOnlyBetween5And17() {
        TrafficDetail a = open("施工公告", 1);
        assertEquals(1, map(a).getMapScreenMarkers().size());
        // The map opens at zoom 12.
        assertEquals(12f, map(a).getCameraPosition().zoom, 0);
        // Each step is the starting zoom, the button clicked, the expected zoom and the expected
        // toast. For example, 16 plus a zoom-in click gives 17 with no toast, while a zoom-in
        // click at 17 stays at 17 and shows the cannot-zoom-in text.
        Object[][] steps = {{16f, R.id.imgFD, 17f, null}, {17f, R.id.imgFD, 17f, "不能再放大了"},
                {6f, R.id.imgSX, 5f, null}, {5f, R.id.imgSX, 5f, "不能再缩小了"}};
        for (Object[] s : steps) {
            // Reset so that the no-toast steps see null rather than the previous step's toast.
            ShadowToast.reset();
            map(a).moveCamera(CameraUpdateFactory.zoomTo((Float) s[0]));
            a.findViewById((Integer) s[1]).performClick();
            assertEquals((Float) s[2], map(a).getCameraPosition().zoom, 0);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
    }
}
