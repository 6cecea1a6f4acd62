/*
 * Tests the saved-routes screen. It lists routes from MyRoadDs, draws a chosen route with step
 * buttons, offers navigation for another, and opens the editor on a long press. The first test
 * stores two routes before the screen opens and also checks the server overlay tiles and the
 * more-menu entries. The second test stores a route only after the screen is open and relies on
 * pause and resume to reload the list.
 */
package com.tordalix.RYX.RealWay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.CameraUpdateFactory;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.db.MyRoadDs;
import com.tordalix.RYX.RealWay.menu1.RealWay_menu1_1;
import com.tordalix.RYX.RealWay.menu2.RealWay_menu2;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoadTests.Places.class)
public class RealWayMainActivityTest {
    /**
     * Returns the resource id the view's background came from, so the step buttons' enabled state
     * can be compared by drawable id.
     */
    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void aSavedRouteIsDrawnAndSteppedAndACarRouteOffersNavigation() throws Exception {
        RoadTests.setUp();
        MyRoadDs ds = new MyRoadDs(RuntimeEnvironment.getApplication());
        ds.insertMyRoad("上班", "火车南站", "30.61", "104.0665", "天府广场", "30.6574", "104.0658", "0800", "0900", "1");
        // The list shows the latest insert first. Row 0 is 接人 (mode 2), which asks about
        // navigation, and row 1 is 上班 (mode 1), which is drawn with the step bar.
        ds.insertMyRoad("接人", "天府广场", "30.6574", "104.0658", "双流机场", "30.5785", "103.9471", "1700", "1800", "2");
        ds.close();
        RealWayMainActivity a = Robolectric.buildActivity(RealWayMainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        // The list count is checked only after isMapFinish is set.
        TestSupport.waitUntil(() -> a.isMapFinish);
        assertEquals(2, list.getAdapter().getCount());

        // After the user moves the map, its squares get overlay images from the server.
        RoadTests.map(a).moveCamera(CameraUpdateFactory.zoomTo(13));
        ViewGroup tiles = a.findViewById(R.id.mapRelative);
        // Waits until the first overlay child holds a decoded bitmap. The GetMapImageUrl request
        // carries an xml parameter that includes a width element.
        TestSupport.waitUntil(() -> tiles.getChildCount() > 0 && ((ImageView) tiles.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        assertTrue(StandInServer.last("GetMapImageUrl").params.get("xml").contains("<width>"));

        // Selecting row 1 draws that route and shows the step bar. At the first step, the previous
        // button is disabled.
        list.performItemClick(null, 1, 1);
        View nav = a.findViewById(R.id.LinearLayoutLayout_index_bottom);
        TestSupport.waitUntil(() -> nav.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.prev_disable, background(a.findViewById(R.id.pre_index)));
        // Steps forward until next is disabled, capped at ten presses, so an unexpectedly long
        // route fails the check below instead of looping forever.
        for (int i = 0; i < 10 && background(a.findViewById(R.id.next_index)) != R.drawable.next_disable; i++)
            a.findViewById(R.id.next_index).performClick();
        assertEquals(R.drawable.next_disable, background(a.findViewById(R.id.next_index)));
        assertEquals(R.drawable.btn_route_pre, background(a.findViewById(R.id.pre_index)));

        // Row 0 asks whether to start navigation. Accepting starts NaviCustomActivity later, hence
        // the wait.
        list.performItemClick(null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否需要开启导航？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(NaviCustomActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The long-press listener is called directly. It opens the editor with that row's data in
        // dataMap.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(RealWayAddMyRoadActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("接人", ((HashMap<?, ?>) edit.getSerializableExtra("dataMap")).get("Name"));

        // toList is called directly with a null view before the more-menu buttons are pressed.
        a.toList(null);
        a.findViewById(R.id.main_more_wh).performClick();
        Intent district = shadowOf(a).getNextStartedActivity();
        assertEquals(RealWay_menu1_1.class.getName(), district.getComponent().getClassName());
        // The district button passes whq as District inside putMap.
        assertEquals("whq", ((HashMap<?, ?>) district.getSerializableExtra("putMap")).get("District"));
        a.findViewById(R.id.main_more_roadVoide).performClick();
        assertEquals(RealWay_menu2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRouteAddedOnAScreenOpenedWithNoneIsDrawn() throws Exception {
        RoadTests.setUp();
        // The screen opens with no routes. The route is inserted afterwards, and the pause and
        // resume cycle must reload the list so row 0 exists and can be drawn.
        ActivityController<RealWayMainActivity> c = Robolectric.buildActivity(RealWayMainActivity.class).setup();
        MyRoadDs ds = new MyRoadDs(RuntimeEnvironment.getApplication());
        ds.insertMyRoad("上班", "火车南站", "30.61", "104.0665", "天府广场", "30.6574", "104.0658", "0800", "0900", "1");
        ds.close();
        c.pause().resume();
        ((ListView) c.get().findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        View nav = c.get().findViewById(R.id.LinearLayoutLayout_index_bottom);
        TestSupport.waitUntil(() -> nav.getVisibility() == View.VISIBLE);
    }
}
