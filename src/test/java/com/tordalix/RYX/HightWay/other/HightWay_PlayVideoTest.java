/*
 * Checks the road-video player. On creation the VideoView gets the first entry's URI, and tapping
 * a row switches the URI and colours that row's title red. An error passed to the video's listener
 * raises a toast, and completion finishes the activity. ShadowVideoView exposes the URI and the
 * registered listeners, so the test calls the listeners directly instead of playing media.
 */
package com.tordalix.RYX.HightWay.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class HightWay_PlayVideoTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theFirstVideoPlaysAtOnceAndATappedRowPlaysInRed() {
        HightWay_PlayVideo activity = Robolectric.buildActivity(HightWay_PlayVideo.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals("http://203.0.113.30/video/humen.mp4", video.getVideoURIString());
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        assertEquals("http://203.0.113.30/video/yingde.mp4", video.getVideoURIString());
        // A fresh row view built with no convertView still shows red, so the highlighted position
        // is kept outside the clicked view.
        TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt1);
        assertEquals("京港澳高速英德段", second.getText().toString());
        assertEquals(Color.RED, second.getCurrentTextColor());

        // Null is passed for the player here, so neither listener may use that argument.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals("无法打开路况视频", ShadowToast.getTextOfLatestToast());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }
}
