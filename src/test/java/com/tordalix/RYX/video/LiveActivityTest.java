/*
 * Runs LiveActivity against the RtspClient and PlayM4 Player singletons, whose state carries over
 * between tests, so the tests measure that state from outside. nextEngine predicts the engine
 * number the activity will receive, and freePort shows how many player ports are held. start
 * launches from a host activity through actionStart, so the intent carries the same extras the app
 * builds. Once the waiting dialog closes, the tests check port use and that the engine's RTSP
 * process can no longer be stopped. Closing the view must also release its port.
 */
package com.tordalix.RYX.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.hik.RtspClient.RtspClient;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.MediaPlayer.PlayM4.Player;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private static final String URL = "rtsp://video.standin/live/2001";

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    /** Starts the live view as actionStart does. */
    private static ActivityController<LiveActivity> start(String url) {
        // A plain host activity is needed because actionStart starts the live view from a context;
        // the intent it records is replayed below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveActivity.actionStart(host, "实时视频", url, "天府广场", "http://203.0.113.10:8020", "s-1");
        return Robolectric.buildActivity(LiveActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** The engine number the next RTSP engine will get. */
    private static int nextEngine() {
        RtspClient rtsp = RtspClient.getInstance();
        // Creates and releases a probe engine. probe + 1 is right only if engine numbers rise by
        // one and a released number is not handed out again.
        int probe = rtsp.createRtspClientEngine(new Live(RuntimeEnvironment.getApplication()), 3);
        rtsp.releaseRtspClientEngineer(probe);
        return probe + 1;
    }

    /** The lowest free player port. */
    private static int freePort() {
        // getPort takes the lowest free port and freePort returns it, so the probe leaves the
        // count unchanged. If the view holds port 0, the probe gets 1.
        int n = Player.getInstance().getPort();
        Player.getInstance().freePort(n);
        return n;
    }

    @Test
    public void showsTheStreamUntilClosedThenStopsClientAndPlayer() {
        int engine = nextEngine();
        ActivityController<LiveActivity> c = start(URL);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals("天府广场", ((TextView) c.get().findViewById(R.id.tv_title2)).getText().toString());
        TestSupport.waitUntil(() -> !waiting.isShowing());
        // 1 means port 0 is held by the playing view.
        assertEquals(1, freePort());
        c.pause().stop().destroy();
        // After destroy the view's port is released, so the probe finds port 0 free again.
        TestSupport.waitUntil(() -> freePort() == 0);
        // false shows the engine's RTSP process was already stopped once playback was set up.
        assertFalse(RtspClient.getInstance().stopRtspProc(engine));
    }

    @Test
    public void aHeaderThePlayerCannotOpenEndsTheViewWithoutThrowing() {
        List<Integer> taken = new ArrayList<Integer>();
        // Takes every free port until getPort returns -1, so the activity cannot get a port for
        // the stream header.
        for (int n = Player.getInstance().getPort(); n != -1; n = Player.getInstance().getPort())
            taken.add(n);
        try {
            int engine = nextEngine();
            ActivityController<LiveActivity> c = start(URL);
            Dialog waiting = ShadowDialog.getLatestDialog();
            TestSupport.waitUntil(() -> !waiting.isShowing());
            assertFalse(RtspClient.getInstance().stopRtspProc(engine));
            c.pause().stop().destroy();
        } finally {
            // The ports are given back even if the test fails, otherwise later tests would find
            // none free.
            for (int n : taken)
                Player.getInstance().freePort(n);
        }
    }

    @Test
    public void aBlankUrlSaysThereIsNoVideoAndCloses() {
        // The literal text "null" counts as no URL: the view shows the no-video toast and
        // finishes.
        ActivityController<LiveActivity> c = start("null");
        assertEquals("暂无视频", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        Dialog waiting = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> !waiting.isShowing());
    }
}
