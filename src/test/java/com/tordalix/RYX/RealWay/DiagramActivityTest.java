/*
 * Checks the diagram screen. It builds an HTML page in a WebView with one positioned marker per
 * camera and receives marker clicks from the page through the androidjs bridge. The test reads the
 * HTML passed to loadDataWithBaseURL and checks that the image named by the imgName extra was
 * saved under Utils.getFileDir(). It then calls the bridge method directly, as the page's script
 * would, and checks both the video and no-video outcomes.
 */
package com.tordalix.RYX.RealWay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiagramActivityTest {
    @Test
    public void theDiagramHasAMarkerPerCameraAndATappedOnePlays() throws Exception {
        RoadTests.setUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagramActivity.class).putExtra("imgName", "img_map.png");
        DiagramActivity a = Robolectric.buildActivity(DiagramActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webView);
        // The page is loaded only after its data is ready, so the test waits until
        // loadDataWithBaseURL has been called at least once.
        TestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // IMG5 present and IMG6 absent means the page holds exactly five markers.
        assertTrue(html.contains("id=\"IMG5\"") && !html.contains("id=\"IMG6\""));
        // Each marker is placed by absolute top and left pixels in its style. This pair belongs to
        // one of the cameras.
        assertTrue(html.contains("top:684.0px;left:418.0px;"));
        assertTrue(new java.io.File(com.tordalix.RYX.utils.Utils.getFileDir(), "img_map.png").length() > 0);
        DiagramActivity.DemoJavaScriptInterface js = (DiagramActivity.DemoJavaScriptInterface) shadowOf(web).getJavascriptInterface("androidjs");
        // The page calls androidjs.ChangeClick with the marker's 1-based number.
        assertTrue(js.getClass().getMethod("ChangeClick", String.class).isAnnotationPresent(android.webkit.JavascriptInterface.class));
        // Marker 4 has a stream, so VideoActivity is started with its url. The start happens later
        // than the call, hence the wait.
        js.ChangeClick("4");
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://video.standin/live/2001.mp4", next.getStringExtra("url"));
        // Marker 3 has no stream and gives a toast instead of starting anything.
        js.ChangeClick("3");
        TestSupport.waitUntil(() -> "暂无此视频".equals(ShadowToast.getTextOfLatestToast()));
    }
}
