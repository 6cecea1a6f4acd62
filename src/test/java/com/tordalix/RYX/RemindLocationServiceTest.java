/*
 * Tests the bus reminder screens and RemindLocationService. The list and detail screens are
 * checked for their fixed demo items and icon toggle. For the service, two stations are stored in
 * BusRemindDb with only one marked active by status "1". The alarm sound is registered with
 * ShadowMediaPlayer, the reminder list is opened so it can receive broadcasts, and then fixes are
 * delivered one at a time. The assertions track the active station's status and the
 * Bus.warn.BusWarnMain broadcasts after each fix.
 */
package com.tordalix.RYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.Bus.db.BusRemindDb;
import com.tordalix.RYX.Bus.select.BusSelectMapTest;
import com.tordalix.RYX.Bus.stop.BusNearStopTest;
import com.tordalix.RYX.Bus.warn.BusWarnDetail;
import com.tordalix.RYX.Bus.warn.BusWarnMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindLocationServiceTest {
    /**
     * These are instance fields, so JUnit's fresh instance per test gets them anew each time.
     */
    Application app = RuntimeEnvironment.getApplication();
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    void fix(double lat, double lng) {
        BusNearStopTest.fix(lm, lat, lng);
        // Advancing looper time past the service's interval lets it act on the fix before the test
        // reads any state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // fixes come every 2 s
    }

    /** The broadcasts sent to the screen on top (the reminder list). */
    List<Intent> reminders() {
        List<Intent> sent = new ArrayList<Intent>();
        // getBroadcastIntents keeps every broadcast the app has sent, so this returns them all,
        // not only the newest.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("Bus.warn.BusWarnMain".equals(i.getAction()))
                sent.add(i);
        return sent;
    }

    String status(String id) {
        // Opens a new BusRemindDb each time, so the status is read after the service has written
        // it.
        return new BusRemindDb(app).select(id).getStatus();
    }

    @Test
    public void theReminderScreensShowTheirDemoStopsAndSwitch() {
        Activity warn = Robolectric.buildActivity(BusWarnMain.class).setup().get();
        ListView stops = warn.findViewById(R.id.listView);
        assertEquals(7, stops.getAdapter().getCount());
        // Clicking item 1 starts BusWarnDetail by class, which the next line then builds without
        // that intent.
        stops.performItemClick(null, 1, 1);
        assertEquals(BusWarnDetail.class.getName(), shadowOf(warn).getNextStartedActivity().getComponent().getClassName());
        BusWarnDetail detail = Robolectric.buildActivity(BusWarnDetail.class).setup().get();
        assertEquals(5, ((Spinner) detail.findViewById(R.id.spinner)).getAdapter().getCount());
        // A click on img_1 switches its drawable to bus_btn_no.
        detail.findViewById(R.id.img_1).performClick();
        assertEquals(R.drawable.bus_btn_no, shadowOf(((ImageView) detail.findViewById(R.id.img_1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFixWithin1000MetresOfTheFirstActiveStopRingsAndTellsTheScreen() throws Exception {
        TestSupport.setUp(app);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        BusRemindDb db = new BusRemindDb(app);
        db.insert(BusSelectMapTest.station("S01", "天府广场", "30.6635", "104.0725"));
        BusStationsBean on = BusSelectMapTest.station("S05", "火车北站", "30.7032", "104.0797");
        // Only S05 is marked active; S01 keeps its default status and is never the one reminded.
        on.setStatus("1");
        db.insert(on);
        // Closing the connection leaves the rows for the service's own connection to read.
        db.close();
        // Gives the default alarm URI a duration of 1000 ms and no preparation delay;
        // ShadowMediaPlayer rejects data sources it has no MediaInfo for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Opening the reminder list puts it on screen to receive the service's broadcasts.
        Robolectric.buildActivity(BusWarnMain.class).setup();
        Robolectric.buildService(RemindLocationService.class).create().startCommand(0, 1);
        // The service sets this application flag when it starts.
        assertTrue(((SysApplication) app).isRemindServiceIsRun());

        fix(30.6574, 104.0659); // at the inactive stop, 4.4 km from the active one
        fix(30.6971 - 0.0100, 104.0731); // 1.1 km south of the active one
        // The first two fixes leave the active station untouched and send no broadcast.
        assertEquals("1", status("S05"));
        assertEquals(0, reminders().size());

        fix(30.6971 - 0.0080, 104.0731); // 0.9 km
        // The status drops to "0" once the closer fix arrives, so each active stop rings only
        // once.
        assertEquals("0", status("S05"));
        List<Intent> sent = reminders();
        assertEquals(1, sent.size());
        // The broadcast carries the station as a serializable bean extra.
        assertEquals("火车北站", ((BusStationsBean) sent.get(0).getSerializableExtra("bean")).getName());
    }
}
