/*
 * Covers the taxi map. openAt builds MainActivity, checks the locating dialog, feeds a network fix
 * and waits until SysApplication's taxi GPS bean holds it. search presses the nearby-taxi button
 * and waits for the list adapter. From there the tests follow the search result, the call-choice
 * dialog with its driver and customer-service options, the history screen and the local call
 * table, and an instant order. That order is typed on PassengerInstantForInput and handed back
 * through SysApplication's instant map and send flag. A distant fix yields no taxis at all.
 */
package com.tordalix.RYX.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.taxi.db.TaxiCallHistoryTb;
import com.tordalix.RYX.taxi.passenger.history.PassengerHistoryListActivity;
import com.tordalix.RYX.taxi.passenger.instant.PassengerInstantForInput;
import com.tordalix.RYX.taxi.ui.MyProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SysApplication app;

    @Before
    public void setUp() throws Exception {
        app = (SysApplication) RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
    }

    /** The taxi map, waiting for a fix until the location stand-in delivers one at the given point. */
    private ActivityController<MainActivity> openAt(double lat, double lng) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Dialog id 0 is the locating progress dialog, which setup shows before any fix arrives.
        ProgressDialog locating = (ProgressDialog) shadowOf(controller.get()).getDialogById(0);
        assertEquals("正在定位，请稍后。。。", shadowOf(locating).getMessage().toString());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The fix counts as delivered once the GPS bean's latitude equals the requested one. Until
        // then the activity has no position to search from.
        TestSupport.waitUntil(() -> app.getTaxiGpsBean().getLat() == lat);
        assertNull(shadowOf(controller.get()).getDialogById(0)); // removed (Robolectric's removeDialog does not dismiss)
        return controller;
    }

    private static ListView search(MainActivity activity) {
        activity.findViewById(R.id.btn_air).performClick();
        ListView list = activity.findViewById(R.id.listView);
        // The adapter is set only when the taxi list reply arrives, so null means no answer yet.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void nearbyTaxisAreListedAndADriverCallIsRecordedDialledAndShownInHistory() {
        MainActivity activity = openAt(30.6600, 104.0620).get();
        ListView list = search(activity);
        assertEquals("搜寻到3辆taxi", ShadowToast.getTextOfLatestToast());
        // The request's x parameter is the fix longitude 104.0620 as a string with the trailing
        // zero dropped, giving 104.062.
        assertEquals("104.062", StandInServer.last("GetTaxiList").params.get("x"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabLine).getVisibility());
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(15f, map.getMap().getCameraPosition().zoom, 0f); // centred on the nearest taxi
        // The first marker is titled 0, matching list position 0.
        assertEquals("0", map.getMap().getMapScreenMarkers().get(0).getTitle());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("川A·T1001", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        // Distance is shown in metres after a prefix, 170 for the first taxi.
        assertEquals("距离:170米", ((TextView) row.findViewById(R.id.assess)).getText().toString());

        // Pressing listType switches the list panel to visible.
        activity.findViewById(R.id.listType).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lineList).getVisibility());
        // An item click opens a choice dialog. Selecting an item alone does nothing, and the
        // positive button commits the choice.
        list.performItemClick(row, 0, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1); // 司机电召
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted after the button press, so the call intent
        // is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // A driver call uses ACTION_CALL with the taxi's own phone number.
        assertEquals("tel:13800001001", call.getDataString());

        activity.findViewById(R.id.history).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassengerHistoryListActivity.class.getName(), history.getComponent().getClassName());
        // History is built from the intent MainActivity started. The new call is appended after
        // older records, so it is the last row.
        PassengerHistoryListActivity records = Robolectric.buildActivity(PassengerHistoryListActivity.class, history).setup().get();
        ListView rows = records.findViewById(R.id.listView);
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("川A·T1001", ((TextView) last.findViewById(R.id.text_name)).getText().toString());
        assertEquals("13800001001", ((TextView) last.findViewById(R.id.callPhone)).getText().toString());
    }

    @Test
    public void aCustomerServiceCallIsRecordedWithTheServiceNumber() {
        MainActivity activity = openAt(30.6600, 104.0620).get();
        // A null view is enough, because the click is dispatched by position, here row 1.
        search(activity).performItemClick(null, 1, 1);
        // Pressing the positive button without choosing an item takes the customer-service option,
        // which dials 12581258.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:12581258", shadowOf(activity).getNextStartedActivity().getDataString());

        TaxiCallHistoryTb tb = new TaxiCallHistoryTb(app);
        Cursor c = tb.queryById("");
        assertTrue(c.moveToLast());
        // The newest row in the call table records choice 0, the service number as CarPhone and no
        // CarId.
        assertEquals("0", c.getString(c.getColumnIndex("CallChoise")));
        assertEquals("12581258", c.getString(c.getColumnIndex("CarPhone")));
        assertNull(c.getString(c.getColumnIndex("CarId")));
        tb.close(c);
    }

    @Test
    public void aSecondCallStartsAtCustomerService() {
        MainActivity activity = openAt(30.6600, 104.0620).get();
        ListView list = search(activity);
        // The first call picks the driver of row 1. The second is confirmed without choosing and
        // goes to customer service.
        list.performItemClick(null, 1, 1);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1); // 司机电召
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:12581258", shadowOf(activity).getNextStartedActivity().getDataString()); // latest first
        // The earlier driver call dialled row 1's number 13800001003, so it is read after the
        // newer service call.
        assertEquals("tel:13800001003", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noTaxiNearbyShowsNoList() {
        // No taxis lie near this fix, so the toast reports zero and the tab line stays hidden.
        MainActivity activity = openAt(31.2304, 121.4737).get();
        activity.findViewById(R.id.btn_air).performClick();
        TestSupport.waitUntil(() -> "搜寻到0辆taxi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.tabLine).getVisibility());
    }

    @Test
    public void aTypedInstantOrderIsHandedToTheMapWhichCountsDown() {
        ActivityController<MainActivity> controller = openAt(30.6600, 104.0620);
        // btn_Job opens the input screen for an instant order.
        controller.get().findViewById(R.id.btn_Job).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PassengerInstantForInput.class.getName(), next.getComponent().getClassName());

        PassengerInstantForInput input = Robolectric.buildActivity(PassengerInstantForInput.class, next).setup().get();
        // btn_speak submits the order. The boarding address is checked before the destination, and
        // the send flag stays false until both are filled.
        input.findViewById(R.id.btn_speak).performClick();
        assertEquals("上车地址为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.addr_get_on)).setText("天府广场");
        input.findViewById(R.id.btn_speak).performClick();
        assertEquals("下车地址为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isInstantSend());
        ((EditText) input.findViewById(R.id.addr_get_off)).setText("春熙路");
        // btn_time2 and btn_mon3 give the waiting time 30 and the increase 10 seen in the order
        // map.
        input.findViewById(R.id.btn_time2).performClick();
        input.findViewById(R.id.btn_mon3).performClick();
        input.findViewById(R.id.btn_speak).performClick();
        // A valid order finishes the input screen and leaves the order in SysApplication's instant
        // map with the send flag set.
        assertTrue(input.isFinishing());
        HashMap<String, String> order = app.getInstantMap();
        assertEquals("天府广场", order.get("strAddrOn"));
        assertEquals("春熙路", order.get("strAddrOff"));
        assertEquals("30", order.get("willingTowait"));
        assertEquals("10", order.get("Increase"));
        assertTrue(app.isInstantSend());

        // Pausing and resuming mimics the return to the map. On resume the flag is consumed and
        // cleared, and the waiting dialog is shown.
        controller.pause().resume();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof MyProgressDialog && waiting.isShowing());
        assertFalse(app.isInstantSend());
        TextView countDown = waiting.findViewById(R.id.loading_countDown);
        // The countdown text is filled after the dialog shows and starts at 119 or less, so the
        // test waits for it before parsing.
        TestSupport.waitUntil(() -> countDown.getText().length() > 0);
        assertTrue(Integer.parseInt(countDown.getText().toString()) <= 119);
        // Cancel closes the waiting dialog.
        waiting.findViewById(R.id.btn_cancel).performClick();
        assertFalse(waiting.isShowing());
    }
}
