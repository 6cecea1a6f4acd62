/*
 * Opens the road diagram for road GS and checks the rows built from its stations. These include
 * names, distances each way, direction icons, and event and service markers. Tests wait through
 * row() for the adapter, then follow an event icon, a service icon or the report button; the last
 * test backs out during loading.
 */
package com.tordalix.RYX.HightWay.menu1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.HightWay.menu4.HightWay_Menu4_4Activity;
import com.tordalix.RYX.HightWay.other.HightWay_ReportActivity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HightWay_Menu1_2ActivityTest {
    private HightWay_Menu1_2Activity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        HashMap<String, String> road = new HashMap<>();
        road.put("roadCodeField", "GS");
        road.put("roadNameField", "广深高速");
        // The roadMap extra supplies the code that selects the stations and the name shown as the
        // title.
        activity = Robolectric.buildActivity(HightWay_Menu1_2Activity.class,
                new Intent().putExtra("roadMap", road)).setup().get();
        list = activity.findViewById(R.id.listView);
    }

    private View row(int position) {
        // The adapter is set only once loading finishes, so every row read waits for it first.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getView(position, null, list);
    }

    private int icon(View row, int id) {
        // Compares images by the drawable resource they were created from, so the test checks
        // which icon was chosen rather than pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowPairsAStretchInBothDirections() {
        View first = row(0);
        assertEquals("广深高速", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("广州", text(first, R.id.txt1));
        assertEquals("48km", text(first, R.id.txtDisLeft));
        assertEquals("48km", text(first, R.id.txtDisRight));
        // Each row shows one icon per direction, a _down image on the left and an _up image on the
        // right. The first station uses icon1 on both sides.
        assertEquals(R.drawable.hightway_road_icon1_down, icon(first, R.id.img1));
        assertEquals(R.drawable.hightway_road_icon1_up, icon(first, R.id.img2));
        View third = row(2);
        assertEquals("虎门", text(third, R.id.txt1));
        assertEquals("50km", text(third, R.id.txtDisLeft));
        // Icon numbers can differ by direction: the third row shows icon3 going down and icon2
        // going up, with an event marker only on the right.
        assertEquals(R.drawable.hightway_road_icon3_down, icon(third, R.id.img1));
        assertEquals(R.drawable.hightway_road_icon2_up, icon(third, R.id.img2));
        assertEquals(View.INVISIBLE, third.findViewById(R.id.event_left).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.event_right).getVisibility());
        View last = row(3);
        assertEquals("深圳", text(last, R.id.txt1));
        assertEquals(View.GONE, last.findViewById(R.id.line2).getVisibility());
    }

    @Test
    public void anEventIconShowsTheEventAndAServiceIconOpensTheServiceArea() {
        View second = row(1);
        second.findViewById(R.id.event_left).performClick();
        // The left event icon on row 1 opens an alert whose title is the event type and whose
        // message is its description.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("交通事故", dialog.getTitle().toString());
        assertEquals("东莞至虎门往深圳方向发生交通事故，占用一条车道", dialog.getMessage().toString());

        assertEquals(R.drawable.hightway_service_icon, icon(second, R.id.txtServiceLeft));
        // The right service button starts the service-area screen with that area's details in
        // roadMap.
        second.findViewById(R.id.txtServiceRight).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HightWay_Menu4_4Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("厚街服务区", ((HashMap<?, ?>) next.getSerializableExtra("roadMap")).get("nameField"));
    }

    @Test
    public void reportNamesBothEndsOfTheRoad() {
        // This call only waits for the load, since the report needs the first and last station
        // names.
        row(0);
        activity.findViewById(R.id.btn_post).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HightWay_ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("广州", next.getStringExtra("startName"));
        assertEquals("深圳", next.getStringExtra("endName"));
    }

    @Test
    public void backCancelsTheRunningLoad() {
        // back() is called with no view. It must cancel the still-running getData task and finish
        // the activity.
        activity.back(null);
        assertTrue(activity.getData.isCancelled());
        assertTrue(activity.isFinishing());
    }
}
