/*
 * Tests the member's subscriptions screen, with a road tab and a camera tab. subscribe creates
 * subscriptions through the web service before the activity is built, so the lists load real rows.
 * row asks the adapter for views, and text reads them. The tests delete a road through a confirm
 * dialog, check that the edit and add buttons open AddPathActivity with the right mode flags, and
 * check the toast shown when nothing is subscribed.
 */
package com.tordalix.RYX.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.webservice.WebServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.MemberMethods;

@RunWith(RobolectricTestRunner.class)
public class MenberRoadActivityTest {
    /** Subscribes the logged-in member to a road or camera through the server's own method. */
    static void subscribe(SysApplication app, String method, String key, String value) throws Exception {
        // The same parameter map serves roads and cameras, and only the key and value differ. The
        // Utc value 08:00:00 is what the list later shows as the row time.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Mobile", app.getUserBean().getMEMBER_NO());
        map.put(key, value);
        map.put("Utc", "08:00:00");
        map.put("Start", "2026/01/01");
        map.put("End", "2099/12/31");
        // The application is passed as both arguments, and the call completes before the activity
        // is built, so the subscription is already there when the list loads.
        WebServiceUtil.webServiceRequestTemplate(app, app, method, map);
    }

    private static View row(ListView list, int position) {
        // Getting a fresh view for a position works even when the ListView has laid out no
        // children.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theMemberListsDeletesAndEditsHisRoadsAndCameras() throws Exception {
        SysApplication app = LoggedIn.as("13900000091", "T002");
        subscribe(app, "SetRoadInfo", "RoadCode", "R101");
        subscribe(app, "SetRoadInfo", "RoadCode", "R201");
        subscribe(app, "SetDeviceSettings", "DeviceId", "1001");
        MenberRoadActivity a = Robolectric.buildActivity(MenberRoadActivity.class).setup().get();
        ListView roads = a.findViewById(R.id.listView_road);
        // Roads load after setup, so the test waits until both subscribed rows, R101 and R201, are
        // counted.
        TestSupport.waitUntil(() -> roads.getAdapter().getCount() == 2);
        assertEquals("人民南路", text(row(roads, 0), R.id.tv_title));
        assertEquals("08:00:00", text(row(roads, 0), R.id.tv_time));

        // Deleting first asks for confirmation. Only the positive button removes the road on the
        // server and its row from the list.
        row(roads, 0).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast and the shrunken count are awaited together, because the list is refreshed
        // after the reply.
        TestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && roads.getAdapter().getCount() == 1);
        assertEquals("成绵高速", text(row(roads, 0), R.id.tv_title));
        // MemberMethods.ROADS for this member drops to one entry, so the delete reached the server
        // side and not just the adapter.
        assertEquals(1, MemberMethods.ROADS.get("13900000091").size());

        // Editing opens AddPathActivity in edit mode with the row's map, whose RoadCode is the
        // remaining R201.
        row(roads, 0).findViewById(R.id.btn_update).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddPathActivity.class.getName(), edit.getComponent().getClassName());
        assertFalse(edit.getBooleanExtra("isAddPath", true));
        assertEquals("R201", ((Map<?, ?>) edit.getSerializableExtra("map")).get("RoadCode"));

        // The camera tab loads its own list, which holds the single device 1001 subscribed above.
        a.findViewById(R.id.tab_video).performClick();
        ListView videos = a.findViewById(R.id.listView_video);
        TestSupport.waitUntil(() -> videos.getAdapter().getCount() == 1);
        assertEquals("成绵高速青白江收费站", text(row(videos, 0), R.id.tv_title));
        // On the camera tab the add button opens AddPathActivity in add mode for a camera, not a
        // road.
        a.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(true, add.getBooleanExtra("isAddPath", false));
        assertEquals(false, add.getBooleanExtra("isRoad", true));
    }

    @Test
    public void aMemberWithoutSubscriptionsIsAskedToAddOne() throws Exception {
        // A member with no subscriptions gets a toast asking them to add one.
        LoggedIn.as("13900000092", "T002");
        Robolectric.buildActivity(MenberRoadActivity.class).setup();
        TestSupport.waitUntil(() -> "暂无资料哦，请新增定制".equals(ShadowToast.getTextOfLatestToast()));
    }
}
