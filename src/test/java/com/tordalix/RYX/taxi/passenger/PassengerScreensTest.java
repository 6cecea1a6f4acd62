/*
 * Drives four passenger screens under Robolectric and checks what each one shows, stores or
 * returns. The history test first opens the list while the table is empty. It then writes two rows
 * through TaxiCallHistoryTb on the same application context and opens a second list that must read
 * them back. The voice-order test gets the activity's private mRecorder by reflection so it can
 * inspect Robolectric's recorder shadow, then reads the order that the activity leaves on
 * SysApplication. The booking and settings tests only click views and read back dialog text, the
 * result code and visibility.
 */
package com.tordalix.RYX.taxi.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.taxi.db.TaxiCallHistoryTb;
import com.tordalix.RYX.taxi.passenger.history.PassengerHistoryListActivity;
import com.tordalix.RYX.taxi.passenger.install.PassengerInstallMainActivity;
import com.tordalix.RYX.taxi.passenger.instant.PassengerInstantActivity;
import com.tordalix.RYX.taxi.passenger.order.PassengerOrderAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PassengerScreensTest {
    /**
     * Cast to SysApplication because the voice-order test reads isInstantSend and getInstantMap
     * from it, and the history table is opened on this same context so the activities see the
     * rows.
     */
    private final SysApplication app = (SysApplication) RuntimeEnvironment.getApplication();

    /**
     * Builds one history row with the keys written exactly as the table insert reads them;
     * orderTime is epoch milliseconds as decimal text, and carId may be null, as in the choice-0
     * row below.
     */
    private static HashMap<String, String> call(String choice, String carId, String phone, long time) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("callChoise", choice);
        map.put("carId", carId);
        map.put("carPhone", phone);
        map.put("orderTime", String.valueOf(time));
        return map;
    }

    @Test
    public void historyListsCallsByTimeOrSaysThereAreNone() {
        // Built before any insert, so the list has no rows and the message view must be visible
        // with the no-records text.
        PassengerHistoryListActivity empty = Robolectric.buildActivity(PassengerHistoryListActivity.class).setup().get();
        TextView msg = empty.findViewById(R.id.txt_msg);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals("暂无记录", msg.getText().toString());

        TaxiCallHistoryTb tb = new TaxiCallHistoryTb(app);
        // The 2000 ms call goes in first and the 1000 ms call second, yet the assertions expect
        // the 1000 ms row at position 0, so the list is ordered by ascending orderTime and not by
        // insertion.
        tb.insert(call("1", "川A·T1002", "13800001002", 2000L));
        tb.insert(call("0", null, "12581258", 1000L));
        // Closed before the second activity is built so that it opens its own handle on the stored
        // rows.
        tb.close();
        PassengerHistoryListActivity history = Robolectric.buildActivity(PassengerHistoryListActivity.class).setup().get();
        assertEquals("叫车记录", ((TextView) history.findViewById(R.id.title_text)).getText().toString());
        ListView list = history.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // A choice-0 row with a null carId shows a fixed label in place of a car id.
        assertEquals("客服", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_name)).getText().toString());
        assertEquals("川A·T1002", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text_name)).getText().toString());
        // The expected text is formatted with the same pattern in the default time zone as the
        // row, so the check holds in any zone; for 2000 ms it is the second two seconds after the
        // epoch.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(2000L)),
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void aVoiceOrderRecordsToTheNamedFileAndStoresTheOrderTime() throws Exception {
        PassengerInstantActivity activity = Robolectric.buildActivity(PassengerInstantActivity.class).setup().get();
        // These two choices lead to the half-hour order time and the Increase value of 5 that are
        // asserted at the end.
        activity.findViewById(R.id.btn_time2).performClick();
        activity.findViewById(R.id.btn_mon2).performClick();
        View speak = activity.findViewById(R.id.btn_speak);
        long now = SystemClock.uptimeMillis();
        // Pressing btn_speak starts recording; the release below reuses the same downTime so both
        // events belong to one gesture.
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // mRecorder is private, so reflection is the only way to reach the MediaRecorder and wrap
        // it in its shadow.
        Field f = PassengerInstantActivity.class.getDeclaredField("mRecorder");
        f.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) f.get(activity));
        assertTrue(recorder.getOutputPath().endsWith("/taxi51/recode/recode.3gp"));
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        // Taken just before the release, because the order time is computed on release; the 2000
        // ms tolerance below covers the dropped milliseconds of the second-resolution format and
        // the run time.
        long before = System.currentTimeMillis();
        // Released 800 ms after the press; the release sends the order and finishes the activity.
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(activity.isFinishing());
        assertTrue(app.isInstantSend());
        long orderTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(app.getInstantMap().get("orderTime")).getTime();
        // 30 * 60 * 1000 is 1,800,000 ms, so the stored time must be half an hour after the
        // release.
        assertEquals(before + 30 * 60 * 1000, orderTime, 2000);
        assertEquals("5", app.getInstantMap().get("Increase"));
    }

    @Test
    public void aBookingIsConfirmedAndAnsweredWithResultTwo() {
        // The value extra 1 selects the booking variant whose title is checked next.
        Intent intent = new Intent(app, PassengerOrderAddActivity.class).putExtra("value", 1);
        PassengerOrderAddActivity activity = Robolectric.buildActivity(PassengerOrderAddActivity.class, intent).setup().get();
        assertEquals("预约叫车", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        activity.findViewById(R.id.btn_post).performClick();
        // The confirmation dialog is the latest one shown, and its message is the booking-success
        // text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("预定成功", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the positive button, so the result code of 2
        // and the finishing state are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSectionsFoldOpenAndClosed() {
        PassengerInstallMainActivity activity = Robolectric.buildActivity(PassengerInstallMainActivity.class).setup().get();
        // view6 is the folding section, hidden at launch.
        View section = activity.findViewById(R.id.view6);
        assertEquals(View.GONE, section.getVisibility());
        // Each btn_addr1 click toggles the section, and btn_1's label shows the state: "v" when
        // open, ">" when closed.
        activity.findViewById(R.id.btn_addr1).performClick();
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals("v", ((Button) activity.findViewById(R.id.btn_1)).getText().toString());
        activity.findViewById(R.id.btn_addr1).performClick();
        assertEquals(View.GONE, section.getVisibility());
        assertEquals(">", ((Button) activity.findViewById(R.id.btn_1)).getText().toString());
    }
}
