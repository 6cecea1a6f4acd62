/*
 * Drives VideoActivity's VideoView through Robolectric's ShadowVideoView and fires its prepared
 * and error listeners by hand. start launches through actionStart from a host activity. For a
 * non-blank URL it waits until the activity has set an error listener, which marks the first play
 * attempt. Later checks treat a different listener object as a new attempt. The tests cover:
 * closing sends a FlowStatistics call with the device id; an error is retried after about ten
 * seconds, and the third error gives up with a toast; pause and resume keep the position; a blank
 * URL ends the view.
 */
package com.tordalix.RYX.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private static final String URL = "http://video.standin/live/1001.mp4";

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    /** Starts the player as actionStart does and waits for its first attempt. */
    private ActivityController<VideoActivity> start(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoActivity.actionStart(host, "高速视频", url, "成绵高速青白江收费站", "1001");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // A blank URL never sets a listener, so waiting for one would never end.
        if (!url.trim().isEmpty())
            TestSupport.waitUntil(() -> video(c).getOnErrorListener() != null);
        return c;
    }

    private static ShadowVideoView video(ActivityController<VideoActivity> c) {
        return shadowOf((VideoView) c.get().findViewById(R.id.video_view));
    }

    @Test
    public void playsTheUrlAndSendsStatisticsWhenClosed() {
        ActivityController<VideoActivity> c = start(URL);
        assertEquals(URL, video(c).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(c).getCurrentVideoState());
        assertEquals("高速视频", ((TextView) c.get().findViewById(R.id.tv_title1)).getText().toString());
        assertEquals("成绵高速青白江收费站", ((TextView) c.get().findViewById(R.id.tv_title2)).getText().toString());
        // Called with a null player, so the prepared path works without one; it hides the waiting
        // dialog.
        video(c).getOnPreparedListener().onPrepared(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Kept to compare by identity: a new Call object means closing sent a fresh request.
        StandInServer.Call before = StandInServer.last("FlowStatistics");
        c.pause().stop().destroy();
        TestSupport.waitUntil(() -> StandInServer.last("FlowStatistics") != before);
        assertEquals("1001", StandInServer.last("FlowStatistics").params.get("DeviceId"));
    }

    @Test
    public void anErrorRetriesAfterTenSecondsAndTheThirdGivesUp() throws Exception {
        ActivityController<VideoActivity> c = start(URL);
        MediaPlayer.OnErrorListener first = video(c).getOnErrorListener();
        first.onError(null, 1, 0);
        // Waits 10.5 s of real time, idling the main looper every 100 ms so that whatever the
        // retry posts there can run; this makes the test take over ten seconds.
        long end = System.currentTimeMillis() + 10500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A new listener object means the retry started a second attempt, and no toast has been
        // shown yet.
        TestSupport.waitUntil(() -> video(c).getOnErrorListener() != first);
        assertNull(ShadowToast.getTextOfLatestToast());
        video(c).getOnErrorListener().onError(null, 1, 0);
        // A second error does not end the view; the third below shows the network-busy toast and
        // finishes.
        assertFalse(c.get().isFinishing());
        video(c).getOnErrorListener().onError(null, 1, 0);
        assertEquals("网络繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void aPausedVideoPlaysOnFromWhereItWasWhenResumed() {
        ActivityController<VideoActivity> c = start(URL);
        video(c).getOnPreparedListener().onPrepared(null);
        VideoView view = (VideoView) c.get().findViewById(R.id.video_view);
        // Seeks to 5000 ms, which must survive the pause and resume below.
        view.seekTo(5000);   // five seconds in
        assertTrue(view.isPlaying());
        c.pause();
        assertFalse(view.isPlaying());
        c.resume();
        assertTrue(view.isPlaying());
        assertEquals(URL, video(c).getVideoURIString());
        assertEquals(5000, view.getCurrentPosition());
        c.pause().stop().destroy();
    }

    @Test
    public void noUrlSaysTheCameraIsDown() {
        // Whitespace counts as blank after trim, so start does not wait, and the view finishes
        // with the camera-maintenance toast.
        ActivityController<VideoActivity> c = start(" ");
        TestSupport.waitUntil(() -> c.get().isFinishing());
        assertEquals("摄像头临时维护中，请查看其他摄像头", ShadowToast.getTextOfLatestToast());
    }
}
