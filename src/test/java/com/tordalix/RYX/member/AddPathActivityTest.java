/*
 * Robolectric tests for the form that adds or edits a member's road or camera subscription. open
 * starts it through AddPathActivity.actionStart from a bare host activity, builds it from the
 * intent that was started and waits for its first load. pick and setDate work its drop-downs and
 * its date and time dialogs. The tests check the calls StandInServer records and what
 * MemberMethods keeps for each member's phone.
 */
package com.tordalix.RYX.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Iterator;

import standin.MemberMethods;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddPathActivityTest {
    private static AddPathActivity open(boolean isAddPath, boolean isRoad, HashMap<String, String> map) {
        // actionStart only starts an intent from the host; the test catches that intent and builds
        // the form from it.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        AddPathActivity.actionStart(host, isAddPath, isRoad, false, map);
        AddPathActivity a = Robolectric.buildActivity(AddPathActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits until the latest dialog has closed, so the form's first load is over before the
        // test interacts with it.
        loaded();
        return a;
    }

    private static void loaded() {
        // Needs some dialog to have been shown; getLatestDialog returns null otherwise, and
        // isShowing would then throw.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a drop-down and picks its row. */
    private static void pick(AddPathActivity a, int field, int row) {
        a.findViewById(field).performClick();
        // Opening a drop-down can show the loading dialog again, so the helper waits for it before
        // picking a row.
        loaded();
        ((ListView) a.findViewById(R.id.pop_listview)).performItemClick(null, row, row);
    }

    private static void setDate(AddPathActivity a, int year, int month, int day) {
        a.findViewById(R.id.btn_end).performClick();
        // btn_end opens a DatePickerDialog whose month is zero-based, so month 11 appears as 12 on
        // the button.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date listener runs before the push-time dialog is opened.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_push).performClick();
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The push time is always 7:30, which the stored road shows as 07:30:00.
        t.updateTime(7, 30);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRoadIsPickedByCategoryAndSubscribedWithDatesAndPushTime() throws Exception {
        LoggedIn.as("13900000101", "T002");
        AddPathActivity a = open(true, true, null);
        assertEquals("路线定制", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        // Picking the first category sends Catalog 1 along with the road query.
        pick(a, R.id.auto_area, 0);
        pick(a, R.id.auto_path, 0);
        assertEquals("1", StandInServer.last("GetRoadInfo").params.get("Catalog"));
        assertEquals("人民南路", ((TextView) a.findViewById(R.id.auto_path)).getText().toString());
        setDate(a, 2099, 11, 31);
        assertEquals("2099/12/31", ((TextView) a.findViewById(R.id.btn_end)).getText().toString());
        // A successful add finishes the form and stores the road under this member's phone, with
        // the chosen road code and push time.
        a.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        JSONObject road = MemberMethods.ROADS.get("13900000101").get(0);
        assertEquals("R101", road.getString("RoadCode"));
        assertEquals("07:30:00", road.getString("Utc"));
    }

    @Test
    public void editingACameraListsTheCamerasOfItsCategoryAndSavesTheNewOne() throws Exception {
        // Subscribes a camera through the road screen's helper, then copies the stored JSON into
        // the string map the form takes for editing.
        SysApplication app = LoggedIn.as("13900000102", "T002");
        MenberRoadActivityTest.subscribe(app, "SetDeviceSettings", "DeviceId", "1001");
        JSONObject saved = MemberMethods.DEVICES.get("13900000102").get(0);
        HashMap<String, String> map = new HashMap<String, String>();
        for (Iterator<String> k = saved.keys(); k.hasNext();) {
            String key = k.next();
            map.put(key, saved.getString(key));
        }
        // isAddPath false together with a map opens the form to edit that camera.
        AddPathActivity a = open(false, false, map);
        pick(a, R.id.auto_path, 1);
        assertEquals("1", StandInServer.last("GetVedioList").params.get("Catalog"));
        a.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored JSON object itself changes, so the edit is applied in place to the member's
        // entry.
        assertEquals("成雅高速新津互通", saved.getString("Title"));
    }

    @Test
    public void theFormAsksForTheMissingPartsAndARefusedSubscriptionKeepsTheScreen() throws Exception {
        LoggedIn.as("13900000103", "T002");
        AddPathActivity a = open(true, true, null);
        // Missing parts are checked in order (category, then item, then end date), and each click
        // reports only the first one missing.
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("您未选择类别！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.auto_area).performClick();
        ((ListView) a.findViewById(R.id.pop_listview)).performItemClick(null, 1, 1);
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("您未选择定制信息！", ShadowToast.getTextOfLatestToast());

        pick(a, R.id.auto_path, 0);
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("您未选结束日期！", ShadowToast.getTextOfLatestToast());
        // The request still goes out with this past end date; the refusal leaves the form open and
        // stores nothing for the member.
        setDate(a, 2000, 0, 1);
        a.findViewById(R.id.btn_ok).performClick();
        loaded();
        assertEquals("2000/01/01", StandInServer.last("SetRoadInfo").params.get("End"));
        assertFalse(a.isFinishing());
        assertEquals(null, MemberMethods.ROADS.get("13900000103"));
    }
}
