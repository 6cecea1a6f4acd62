/*
 * Robolectric tests for the highway screen's camera map and expressway list, run against
 * StandInServer with Geocoder shadowed. camera waits until the activity holds three markers and
 * finds one by the Id in its data map; openWindow taps that marker and then its info window. The
 * tests follow a camera into the VideoActivity it starts, check the login rule for playing, the
 * no-stream and empty-search toasts, and the expressway search into HigWayInfoActivity. Most
 * checks poll with TestSupport.waitUntil, because the results arrive after the click returns.
 */
package com.tordalix.RYX.highway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.maps.model.Marker;
import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.traffic.TrafficDetailTest;
import com.tordalix.RYX.video.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HighwayActivityTest.OneAddressGeocoder.class)
public class HighwayActivityTest {
    /** Every place is in Chengdu. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Ignores the coordinates and the max count and always returns one address, so every
         * reverse lookup the screen makes yields the same address line.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, "四川省成都市");
            return Collections.singletonList(a);
        }
    }

    private HighwayActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(HighwayActivity.class).setup().get();
    }

    private Marker camera(String id) {
        // Waits for all three markers first; searching any earlier could miss the camera and fail
        // with its id.
        TestSupport.waitUntil(() -> activity.markers.size() == 3);
        // Each marker's object is a map, and its Id entry names the camera.
        for (Marker m : activity.markers)
            if (id.equals(((java.util.Map<?, ?>) m.getObject()).get("Id")))
                return m;
        // An unknown id fails the test with that id as the message.
        throw new AssertionError(id);
    }

    /** Taps the camera, then its info window; returns the window. */
    private View openWindow(String id) {
        TrafficDetailTest.tapMarker(activity, camera(id));
        // txt1 is looked up in the map fragment's view, where the tapped marker's info window
        // appears; clicking the view two levels above it acts as the tap on the window.
        View window = activity.getSupportFragmentManager().findFragmentById(R.id.mapView).getView().findViewById(R.id.txt1);
        ((View) window.getParent().getParent()).performClick();
        // Returns the parent of txt1, which holds both txt1 and txt2.
        return (View) window.getParent();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aCamerasWindowShowsItsPlaceAndPlaysItsStream() {
        View window = openWindow("1001");
        assertEquals("成绵高速青白江收费站", text(window, R.id.txt1));
        // The started player and the address line both arrive later, so the test waits for both
        // before it reads txt2.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null && text(window, R.id.txt2).length() > 0);
        assertEquals("四川省成都市", text(window, R.id.txt2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not launch the started intent on its own, so a VideoActivity is built
        // from it here.
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, next).setup();
        VideoView video = player.get().findViewById(R.id.video_view);
        TestSupport.waitUntil(() -> shadowOf(video).getOnErrorListener() != null);
        assertEquals("http://video.standin/live/1001.mp4", shadowOf(video).getVideoURIString());
        assertEquals("成绵高速青白江收费站", text(player.get(), R.id.tv_title2));
        // Keeps the last FlowStatistics call from before closing; the wait below compares
        // references, so it detects a new call even when its params match the old one.
        StandInServer.Call before = StandInServer.last("FlowStatistics");
        // Tearing the player down is followed by a FlowStatistics report that carries the camera's
        // DeviceId.
        player.pause().stop().destroy();
        TestSupport.waitUntil(() -> StandInServer.last("FlowStatistics") != before);
        assertEquals("1001", StandInServer.last("FlowStatistics").params.get("DeviceId"));
    }

    @Test
    public void camerasOtherThanRank1PlayOnlyWhenLoggedIn() {
        // When logged out, opening camera 1002 starts nothing; the main looper is idled first so
        // any start it posted would already have appeared.
        openWindow("1002");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((SysApplication) activity.getApplication()).setLogin(true);
        try {
            openWindow("1002");
            TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The started intent carries the camera's id under DeviceId.
            assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("DeviceId"));
        } finally {
            ((SysApplication) activity.getApplication()).setLogin(false);
        }
    }

    @Test
    public void aCameraWithoutStreamOrAnEmptySearchSaySo() {
        openWindow("1003");
        // Camera 1003 shows the maintenance toast instead of starting a player.
        TestSupport.waitUntil(() -> "摄像头临时维护中，请查看其他摄像头".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.ed_search)).setText("没有这个摄像头");
        // btn_tab1 searches cameras with the typed text; a term that matches no camera ends in the
        // no-video toast.
        activity.findViewById(R.id.btn_tab1).performClick();
        TestSupport.waitUntil(() -> "暂无视频".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void expresswayInformationIsSearchedAndOpensTheExits() {
        // btn_tab2 switches to the expressway list, which fills with three entries before any
        // search is made.
        activity.findViewById(R.id.btn_tab2).performClick();
        ListView list = activity.findViewById(R.id.list_view2);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
        ((EditText) activity.findViewById(R.id.ed_search)).setText("成雅");
        activity.findViewById(R.id.btn_search).performClick();
        // Searching narrows the list to the single matching expressway.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("成雅高速", text(row, R.id.tv_title));
        assertEquals("成都至雅安，全长144公里", text(row, R.id.tv_info));
        // Clicking the row starts HigWayInfoActivity for that expressway, which is built from the
        // started intent to check its title and exits.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        HigWayInfoActivity info = Robolectric.buildActivity(HigWayInfoActivity.class, next).setup().get();
        assertEquals("成雅高速", text(info, R.id.text_title));
        ListView exits = info.findViewById(R.id.list_view);
        // The info screen lists two exits, and the second one is checked by its title.
        assertEquals(2, exits.getAdapter().getCount());
        assertEquals("新津", text(exits.getAdapter().getView(1, null, exits), R.id.tv_title));

        ((EditText) activity.findViewById(R.id.ed_search)).setText("无此高速");
        // A search with no match empties the list and shows the no-results toast; both are awaited
        // together.
        activity.findViewById(R.id.btn_search).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0 && "查无资料！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * An overload for reading a TextView straight from an activity, such as the player's title.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
