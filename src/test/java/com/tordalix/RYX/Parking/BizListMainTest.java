/*
 * Tests the parking-lot list, which is the business list screen opened with Categories "100". open
 * builds it and waits for the first reply; the tests then check the request sent, the rows, and
 * the panel a row opens through GetBiz. No location fix is fed in this class, which the route test
 * relies on, and StandInServer.failNext makes one detail request fail to show the panel does not
 * keep the previous lot's spaces.
 */
package com.tordalix.RYX.Parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BizListMainTest {
    private BizListMain activity;
    private ListView list;

    private void open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        activity = Robolectric.buildActivity(BizListMain.class,
                new Intent(app, BizListMain.class).putExtra("Categories", "100")).setup().get();
        list = (ListView) activity.findViewById(android.R.id.list);
        // More than one item means rows besides the footer have arrived.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 1);
    }

    @Test
    public void listsTheLotsAndARowOpensItsPanelWithItsIdSentToGetBiz() throws Exception {
        open();
        assertEquals("停车场信息", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals("100", StandInServer.last("GetBizs").params.get("Categories"));
        assertEquals(6 + 1, list.getAdapter().getCount()); // all lots under 100, and the footer
        // Six lots fit on one page, so there is no next page to offer.
        assertEquals(View.GONE, activity.findViewById(R.id.pulldown_footer_text).getVisibility());

        shadowOf(list).performItemClick(2);
        // last("GetBiz") is null until a detail has been asked for, hence the null check.
        TestSupport.waitUntil(() -> StandInServer.last("GetBiz") != null && "1101".equals(StandInServer.last("GetBiz").params.get("Id")));
        assertEquals("春熙路停车场", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
        assertEquals("电话:028-85550401", ((TextView) activity.findViewById(R.id.text_phone)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapLayout).getVisibility());
    }

    @Test
    public void theRouteButtonBeforeAFixSaysNetworkError() throws Exception {
        open();
        shadowOf(list).performItemClick(2);
        // No fix was simulated, so the route has no start position.
        activity.findViewById(R.id.btn_line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络错误，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLotsPanelShowsItsSpacesAndNotTheLastLotsWhenTheyCannotBeHad() throws Exception {
        open();
        shadowOf(list).performItemClick(2);
        TextView spaces = (TextView) activity.findViewById(R.id.text_type);
        // The spaces line fills in after the detail reply, so the wait is on any text.
        TestSupport.waitUntil(() -> spaces.getText().length() > 0);
        assertEquals("车位:经营180个,空车位12个,", spaces.getText().toString());

        StandInServer.failNext("GetBiz"); // the next lot's spaces cannot be had
        shadowOf(list).performItemClick(3);
        // The failed request must turn the text into the "none" line rather than leave row 2's
        // spaces.
        TestSupport.waitUntil(() -> "车位:暂无数据".equals(spaces.getText().toString()));
    }
}
