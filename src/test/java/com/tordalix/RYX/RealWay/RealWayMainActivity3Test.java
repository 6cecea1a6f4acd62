/*
 * Exercises the live camera map screen. It covers camera markers shown by zoom band and filtered
 * by keyword and category, playback gated by member rank, road-status polylines, the member
 * upgrade gate, the side menu and the offline-map offer. setUp removes the city's offline map,
 * builds the activity with window focus, and fixes the location. It then waits until five markers
 * are loaded and the camera sits at zoom 12.5. Tests act through clicks, map taps and direct
 * listener calls. They check toasts, started intents, StandInServer requests, and marker and line
 * visibility after idling the main looper.
 */
package com.tordalix.RYX.RealWay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.tordalix.RYX.Circum.CircumMain;
import com.tordalix.RYX.Login;
import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.member.AddPathActivity;
import com.tordalix.RYX.member.MenberRoadActivity;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.video.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.Members;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoadTests.Places.class)
public class RealWayMainActivity3Test {
    private SysApplication app;
    private RealWayMainActivity3 a;
    private AMap map;

    @Before
    public void setUp() throws Exception {
        app = RoadTests.setUp();
        // A device without the offline map of the city.
        MapsInitializer.sdcardDir = Utils.getOfflineMapDir();
        new OfflineMapManager(app, null).remove("成都");
        ActivityController<RealWayMainActivity3> c = Robolectric.buildActivity(RealWayMainActivity3.class).setup();
        // setup() does not report window focus by itself, so it is delivered explicitly before the
        // screen is used.
        c.windowFocusChanged(true);
        a = c.get();
        map = RoadTests.map(a);
        RoadTests.fix(30.6574, 104.0658);
        // Both conditions are awaited because the markers can be in place before the camera
        // reaches its starting zoom.
        TestSupport.waitUntil(() -> a.markerList.size() == 5 && map.getCameraPosition().zoom == 12.5f);
    }

    /**
     * Moves the camera without animation and idles the main looper so the screen's camera-change
     * handling runs. It then counts the visible markers.
     */
    private int visibleAt(float zoom) {
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (Marker m : a.markerList)
            n += m.isVisible() ? 1 : 0;
        return n;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void camerasShowByZoomBandAndFilterBySearchAndCategory() throws Exception {
        // Cameras with Zoom n show from band n on: two have Zoom 1, two Zoom 2, one Zoom 3.
        assertEquals(2, visibleAt(8f));
        // The band boundary lies between 10.4 and 10.5: the two Zoom 2 cameras appear only from
        // 10.5. By 12.5 all five show.
        assertEquals(2, visibleAt(10.4f));
        assertEquals(4, visibleAt(10.5f));
        assertEquals(5, visibleAt(12.5f));
        assertEquals(5, visibleAt(16f));
        // Zoom 4, below every band, also shows all five markers. So hiding applies only inside the
        // banded range.
        assertEquals(5, visibleAt(4f));
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.real_video_icon2), a.markerList.get(0).getIcons().get(0));
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.mark_video_p), a.markerList.get(4).getIcons().get(0));

        ((EditText) a.findViewById(R.id.ed_search)).setText("人民南路");
        // A search reloads the camera list with the text as Title and replaces the markers. The
        // single match is visible even at zoom 8.
        click(R.id.btn_search);
        TestSupport.waitUntil(() -> a.markerList.size() == 1);
        assertEquals("人民南路", StandInServer.last("GetVedioList").params.get("Title"));
        assertEquals(1, visibleAt(8f));

        ((EditText) a.findViewById(R.id.ed_search)).setText("");
        click(R.id.btn_list);
        // popupWindow is private, so it is read by reflection to reach the category list.
        Field f = RealWayMainActivity3.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(a);
        TestSupport.waitUntil(popup::isShowing);
        ListView list = popup.getContentView().findViewById(R.id.popup_listview);
        assertEquals(3, list.getAdapter().getCount());
        // Picking category row 1 sends Catalog 1, shows that category's name in tv_list, and
        // reloads three cameras. The search box was cleared first so no Title filter is carried
        // over.
        list.performItemClick(null, 1, 0);
        TestSupport.waitUntil(() -> a.markerList.size() == 3);
        assertEquals("高速公路", a.tv_list.getText().toString());
        assertEquals("1", StandInServer.last("GetVedioList").params.get("Catalog"));
    }

    /**
     * Tapping the camera's position opens its info window. Pressing the window's image then asks
     * for playback.
     */
    private void play(int index) {
        RoadTests.tap(a, a.markerList.get(index).getPosition());
        RoadTests.mapView(a).findViewById(R.id.item_img).performClick();
    }

    @Test
    public void aCameraPlaysForEveryoneOnlyWhenItsRankIsOpen() {
        // Before login, camera 4's window fills in its title and address, but no activity is
        // started.
        play(4);
        TextView address = RoadTests.mapView(a).findViewById(R.id.txt2);
        TestSupport.waitUntil(() -> address.getText().length() > 0);
        assertEquals("人民南路四段", ((TextView) RoadTests.mapView(a).findViewById(R.id.txt1)).getText().toString());
        assertEquals("成都市武侯区人民南路", address.getText().toString());
        // Idling lets any start posted to the main looper run before asserting that none happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Camera 3 plays for a guest and passes both its stream url and its DeviceId.
        play(3);
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://video.standin/live/2001.mp4", next.getStringExtra("url"));
        assertEquals("2001", next.getStringExtra("DeviceId"));

        // Camera 2 answers with the maintenance toast and starts nothing.
        play(2);
        TestSupport.waitUntil(() -> "摄像头临时维护中，请查看其他摄像头".equals(ShadowToast.getTextOfLatestToast()));

        // After login at level T001, camera 4 plays with its own stream, not camera 3's.
        RoadTests.login(app, "13800000061", "T001");
        play(4);
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("http://video.standin/live/2002.mp4", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void roadStatusLinesAreColouredByStatusShownByBandAndRemovedOnTheSecondPress() throws Exception {
        click(R.id.btn_road);
        // Loading road status shows a dialog. Once it is dismissed, the lines are on the map.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // R999 has no shape in road.db and R004 none either: four lines, in reply order R001, R005, R002, R003.
        List<Polyline> lines = RoadTests.lines(map);
        int red = Color.parseColor("#99FF0033"), yellow = Color.parseColor("#99FFCC00"), green = Color.parseColor("#99009933");
        // Colours follow each line's status in reply order. At the starting zoom 12.5 the fourth
        // line is hidden. At 8 only the first shows, and at 15.5 the fourth appears, so lines use
        // zoom bands like the markers.
        int[] colours = {red, green, yellow, green};
        boolean[] atBand3 = {true, true, true, false};
        assertEquals(4, lines.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(colours[i], lines.get(i).getColor());
            assertEquals("line " + i, atBand3[i], lines.get(i).isVisible());
        }
        visibleAt(8f);
        assertTrue(lines.get(0).isVisible() && !lines.get(1).isVisible() && !lines.get(2).isVisible());
        visibleAt(15.5f);
        assertTrue(lines.get(3).isVisible());

        // A second press removes every line. The list from RoadTests.lines reflects that, so its
        // size drops to zero.
        click(R.id.btn_road);
        assertEquals(0, lines.size());
    }

    @Test
    public void roadStatusLinesStayWhenTheCameraListIsReloadedForACategory() throws Exception {
        // Reloading the cameras for a category must not clear road lines that were drawn earlier.
        click(R.id.btn_road);
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        List<Polyline> lines = RoadTests.lines(map);
        assertEquals(4, lines.size());

        click(R.id.btn_list);
        Field f = RealWayMainActivity3.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(a);
        TestSupport.waitUntil(popup::isShowing);
        ((ListView) popup.getContentView().findViewById(R.id.popup_listview)).performItemClick(null, 1, 0);
        TestSupport.waitUntil(() -> a.markerList.size() == 3);
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).isVisible());
    }

    private AlertDialog memberDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theMemberGateAsksForALoginThenForAnUpgrade() {
        // With no login, btn_path shows a toast and starts Login for a result.
        click(R.id.btn_path);
        assertEquals("此功能需要先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        RoadTests.login(app, "13800000062", "T001");
        // With the member record removed, the upgrade request fails with the network toast and the
        // level stays T001.
        Members.BY_NO.remove("13800000062");
        click(R.id.btn_path);
        assertEquals(a.getString(R.string.menuber_dialog_text), shadowOf(memberDialog()).getMessage().toString());
        memberDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "网络不畅，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("T001", app.getUserBean().getLEVEL_ID());

        // After logging in again, the upgrade succeeds. The new level T002 is written both to the
        // app's user bean and to the member record.
        RoadTests.login(app, "13800000062", "T001");
        click(R.id.btn_path);
        memberDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "升级成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("T002", app.getUserBean().getLEVEL_ID());
        assertEquals("T002", Members.BY_NO.get("13800000062").get("LEVEL_ID"));
        // At T002 the gate opens and btn_path goes straight to MenberRoadActivity.
        click(R.id.btn_path);
        assertEquals(MenberRoadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The info window's customise button passes the tapped camera's data to AddPathActivity as
        // the map extra. Camera 3's Title is 天府广场.
        RoadTests.tap(a, a.markerList.get(3).getPosition());
        RoadTests.mapView(a).findViewById(R.id.item_dingzhi).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddPathActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("天府广场", ((java.util.HashMap<?, ?>) next.getSerializableExtra("map")).get("Title"));
    }

    @Test
    public void theSideMenuOpensTheOtherScreensAndGoesBack() {
        // The side panel starts hidden. Each menu item starts its screen with the expected extra
        // and hides the panel again.
        View content = a.findViewById(R.id.panelContent);
        assertEquals(View.GONE, content.getVisibility());
        click(R.id.panelHandle);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Each row holds the button id, the expected activity, the extra key and its value.
        // ReportBackActivity gets the fixed latitude as text.
        Object[][] items = {{R.id.btn_navi, DownloadDialog.class, "fileName", "hemap.apk"},
                {R.id.btn_diagram, DiagramActivity.class, "imgName", "img_map.png"},
                {R.id.btn_realBack, ReportBackActivity.class, "lat", "30.6574"}};
        for (Object[] item : items) {
            click((Integer) item[0]);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            assertEquals(item[3], next.getStringExtra((String) item[2]));
            assertEquals(View.GONE, content.getVisibility());
        }
        assertFalse(a.isFinishing());
        // btn_back finishes the screen. btn_zbxx still starts CircumMain after that.
        click(R.id.btn_back);
        assertTrue(a.isFinishing());
        click(R.id.btn_zbxx);
        assertEquals(CircumMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOfflineMapIsOfferedAndItsProgressShownInANotification() {
        // The prompt exists only because setUp removed the city's offline map.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了节省您的流量，是否下载最新离线地图？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting starts the download. Completion is reported both by a toast and by the text of
        // notification 0.
        TestSupport.waitUntil(() -> "成都市离线地图下载完成".equals(ShadowToast.getTextOfLatestToast()));
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("下载完成", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
