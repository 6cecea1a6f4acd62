/*
 * Covers the road-report form. The open helper builds the activity with a road map that holds only
 * roadCodeField, plus start and end city names that label the direction buttons. A sent report is
 * checked in two places: HightWayMethods.REPORTS, where an entry joins road code, road name with
 * direction, and text with " | ", and the last addUserRoadInfo request. On success a dialog
 * appears whose button closes the screen. Blank text is refused before any request, and a rejected
 * report gives a retry toast and leaves the screen open.
 */
package com.tordalix.RYX.HightWay.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.HightWayMethods;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HightWay_ReportActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    private HightWay_ReportActivity open(String roadCode) {
        HashMap<String, String> road = new HashMap<>();
        road.put("roadCodeField", roadCode);
        // The road name in the saved report is not in this map, so the screen derives it from the
        // road code.
        Intent intent = new Intent().putExtra("roadMap", road).putExtra("startName", "广州").putExtra("endName", "深圳");
        return Robolectric.buildActivity(HightWay_ReportActivity.class, intent).setup().get();
    }

    @Test
    public void aReportTowardsTheEndCityIsSentAndThanked() {
        HightWay_ReportActivity activity = open("GS");
        // rb_d2 takes the end city as its label, so choosing it reports the direction towards that
        // city.
        assertEquals("深圳方向", ((TextView) activity.findViewById(R.id.rb_d2)).getText().toString());
        activity.findViewById(R.id.rb_d2).performClick();
        assertEquals("货车", ((TextView) activity.findViewById(R.id.rb3)).getText().toString());
        activity.findViewById(R.id.rb3).performClick();
        ((EditText) activity.findViewById(R.id.et1)).setText("虎门大桥车多缓行");
        activity.findViewById(R.id.btn_ok).performClick();
        // The success dialog appears only after the asynchronous send. String.valueOf keeps the
        // comparison working while the message is still null.
        TestSupport.waitUntil(() -> "爆料成功，感谢您的爆料".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("GS | 广深高速-深圳方向 | 虎门大桥车多缓行", HightWayMethods.REPORTS.get(HightWayMethods.REPORTS.size() - 1));
        assertEquals("3", StandInServer.last("addUserRoadInfo").params.get("eventType"));   // the chosen vehicle, 货车
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTextIsRefusedAndARejectedReportAsksToRetry() {
        HightWay_ReportActivity activity = open("XX");
        // The call count is saved so the test can show that a blank submit sends nothing.
        int calls = StandInServer.CALLS.size();
        ((EditText) activity.findViewById(R.id.et1)).setText("  ");
        // The text is only spaces, so the check must trim it before deciding it is empty.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入事件信息", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, StandInServer.CALLS.size());

        ((EditText) activity.findViewById(R.id.et1)).setText("有事故");
        activity.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> "爆料失败，请您重试一次".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
