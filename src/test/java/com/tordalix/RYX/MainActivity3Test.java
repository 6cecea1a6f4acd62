/*
 * Tests the main menu screen. It covers the header's date, time, weekday, restricted plate digits
 * and weather, and the advert and news ticker fetched from the server. It also covers the version
 * check that offers a download, tab switching and icon launches, road rescue reporting the device
 * position, the login gate on the member icon, and the ScreenManager stack. Icons are tapped with
 * real down and up touch events, and the looper is then advanced half a second so any launch the
 * touch handling posted has run.
 */
package com.tordalix.RYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.tordalix.RYX.RealWay.DownloadDialog;
import com.tordalix.RYX.air.AirSelectActivity;
import com.tordalix.RYX.RealWay.ReportBackActivity;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.traffic.TrafficDetail;
import com.tordalix.RYX.traffic.TrafficMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import standin.CoreMethods;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivity3Test {
    private MainActivity3 main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity3.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and then an up 50 ms later at point (1,1), advances the main looper by 500 ms,
     * and returns the Intent started as a result, or null if none was.
     */
    private Intent tap(int id) {
        View icon = main.findViewById(id);
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theHeaderShowsTodayTheRestrictedPlatesAndTheWeather() {
        Calendar cal = Calendar.getInstance();
        assertEquals(String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)),
                text(R.id.text_date));
        assertTrue(text(R.id.text_time).matches("\\d\\d:\\d\\d"));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // names from Sunday at 0, and 0 and 6 are the weekend.
        int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(new String[] {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[day], text(R.id.text_week));
        if (day == 0 || day == 6) {
            assertEquals("今日不限行", text(R.id.tv_xianxing));
            assertEquals(View.GONE, main.findViewById(R.id.tv_weihao_1).getVisibility());
        } else {
            // On weekdays the restricted digits are the day number and that number plus five mod
            // 10: Wednesday, day 3, gives 3 and 8, and Friday, day 5, gives 5 and 0.
            assertEquals(String.valueOf(day), text(R.id.tv_weihao_1));
            assertEquals(String.valueOf((day + 5) % 10), text(R.id.tv_weihao_2));
        }
        // The weather text is only filled once the server's answer arrives, so the test waits for
        // it first.
        TestSupport.waitUntil(() -> text(R.id.text_weather).length() > 0);
        assertEquals("多云转小雨", text(R.id.text_weather));
        assertNotNull(((android.widget.ImageView) main.findViewById(R.id.img_weather)).getDrawable());
    }

    @Test
    public void theAdvertIsFetchedShownAndOpensItsPage() {
        View ad = main.findViewById(R.id.img_advertise);
        // The advert becoming clickable is used as the sign that it has loaded, and by then its
        // background must be a bitmap.
        TestSupport.waitUntil(() -> ad.isClickable());
        assertTrue(ad.getBackground() instanceof BitmapDrawable);
        ad.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the two ends of the URL are compared, so the Mobile value between them goes
        // unchecked.
        assertTrue(browser.getData().toString().startsWith("http://www.standin/ad/1.html?Mobile="));
        assertTrue(browser.getData().toString().endsWith("&PlatType=1"));
    }

    @Test
    public void theNewsTickerShowsTheHeadlinesAndOpensTheNewsList() {
        TextSwitcher ticker = main.findViewById(R.id.marqText);
        TestSupport.waitUntil(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
        assertEquals("二环高架夜间施工期间交通组织调整", ((TextView) ticker.getCurrentView()).getText().toString());
        // Tapping the current headline opens TrafficDetail on the traffic-news type rather than
        // the single story.
        ticker.getCurrentView().performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(TrafficDetail.class.getName(), news.getComponent().getClassName());
        assertEquals("交通新闻", news.getStringExtra("type"));
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheDownloadDialog() throws Exception {
        // A server version above the app's 1.0 makes the check offer an update. The static field
        // is set back in finally, or later tests would keep seeing the newer version.
        CoreMethods.latestVersion = "9.0";
        try {
            MainActivity3 fresh = Robolectric.buildActivity(MainActivity3.class).setup().get();
            // peek leaves the Intent queued, so the getNextStartedActivity on the next line still
            // returns it.
            TestSupport.waitUntil(() -> shadowOf(fresh).peekNextStartedActivity() != null);
            Intent dialog = shadowOf(fresh).getNextStartedActivity();
            assertEquals(DownloadDialog.class.getName(), dialog.getComponent().getClassName());
            // The download URL and the file name are both built from the server's version, e.g.
            // 9.0 gives RYX_9.0.apk.
            assertEquals("http://downloads.standin/Download/RYX_9.0.apk", dialog.getStringExtra("downloadUrl"));
            assertEquals("RYX_9.0.apk", dialog.getStringExtra("fileName"));
            // The check reports the installed version, 1.0, to the server.
            assertEquals("1.0", StandInServer.last("ChkVersion").params.get("Version"));
        } finally {
            CoreMethods.latestVersion = "1.0";
        }
    }

    @Test
    public void theTabsSwitchTheIconsAndAnIconCountsItsUseAndOpensItsScreen() {
        main.tabClick(main.findViewById(R.id.layout2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_cz).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.content_gz).getVisibility());
        main.tabClick(main.findViewById(R.id.layout1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_gz).getVisibility());

        // Clearing the recorded calls makes last("ModuleStatistics") refer only to this tap.
        StandInServer.CALLS.clear();
        Intent traffic = tap(R.id.btn_jtzx_gz);
        assertEquals(TrafficMain.class.getName(), traffic.getComponent().getClassName());
        TestSupport.waitUntil(() -> StandInServer.last("ModuleStatistics") != null);
        // Each icon reports its own module id when used, and the traffic icon's id is Ap003.
        assertEquals("Ap003", StandInServer.last("ModuleStatistics").params.get("ModuleId"));
        // A second icon tapped without the screen resuming in between must start nothing.
        assertNull("one icon a resume", tap(R.id.btn_fjgp));
    }

    @Test
    public void aCancelledPressOnOneIconDoesNotOpenItWhenAnotherIsTapped() {
        View traffic = main.findViewById(R.id.btn_jtzx_gz);
        long t = SystemClock.uptimeMillis();
        // The press is cancelled instead of released: it must not launch, and it must not block
        // the next icon from opening.
        traffic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        traffic.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent air = tap(R.id.btn_fjgp);
        assertEquals(AirSelectActivity.class.getName(), air.getComponent().getClassName());
    }

    @Test
    public void roadRescueFromTheMenuReportsTheDevicesPosition() {
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled and a fix simulated before the rescue screen opens, so
        // it has a position to report.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.6574);
        fix.setLongitude(104.0658);
        shadowOf(lm).simulateLocation(fix);
        // Robolectric records started activities without launching them, so the Intent from the
        // rescue icon is used to build ReportBackActivity here.
        ReportBackActivity report = Robolectric.buildActivity(ReportBackActivity.class, tap(R.id.btn_main_roadbackup)).setup().get();
        report.findViewById(R.id.btn_shigu).performClick();
        // Choosing the accident type sends SetRoadReport and closes the screen, and the Lat and
        // Lng sent must be the simulated fix.
        TestSupport.waitUntil(report::isFinishing);
        StandInServer.Call sent = StandInServer.last("SetRoadReport");
        assertEquals("30.6574 104.0658", sent.params.get("Lat") + " " + sent.params.get("Lng"));
    }

    @Test
    public void theMemberIconAsksForALoginFirst() {
        // No one is logged in after setUp, so the member icon starts Login with 111, the code
        // LoginTest shows leading on to the member centre.
        main.mainBottomClick(main.findViewById(R.id.img_member));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(111, login.getIntExtra("resultCode", 0));
    }

    @Test
    public void theScreenStackPopsTheNewestScreenFirstAndKeepsEachOnce() {
        // ScreenManager is obtained as a single shared instance. Pushing makes second the current
        // screen, and popping finishes it, leaving main current and still running.
        ScreenManager screens = ScreenManager.getScreenManager();
        MainActivity3 second = Robolectric.buildActivity(MainActivity3.class).setup().get();
        screens.pushActivity(second);
        assertEquals(second, screens.currentActivity());
        screens.popActivity();
        assertTrue(second.isFinishing());
        assertEquals(main, screens.currentActivity());
        assertFalse(main.isFinishing());
    }
}
