/*
 * Tests drive the surroundings screen, which shows places of one category on a map or in a paged
 * list and starts on category 100101. setUp removes the city's offline map, opens the screen and
 * waits for markers. markers reads every marker by title after zooming out, and icon compares a
 * marker's image. tap centres the camera on a marker at zoom 17 and then taps it. loaded waits
 * until GetBizs was last asked for a category and the list holds the expected rows. The shared
 * fields are valid only after setUp.
 */
package com.tordalix.RYX.Circum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.tordalix.RYX.Gas.GasLocationTest;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.DownloadDialog;
import com.tordalix.RYX.RealWay.RealWayMainActivity3;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class CircumMainTest {
    private CircumMain activity;
    private SupportMapFragment fragment;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        MapsInitializer.sdcardDir = Utils.getOfflineMapDir(); // a device without the city's offline map
        // Deleting any saved 成都 map leaves the screen without one, so it offers the download
        // checked in the first test.
        new OfflineMapManager(RuntimeEnvironment.getApplication(), null).remove("成都");
        activity = Robolectric.buildActivity(CircumMain.class).setup().get();
        fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView);
        list = (ListView) activity.findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> markers().size() > 0);
    }

    /** The map's markers by title (zoomed out to see them all). */
    private Map<String, Marker> markers() {
        // Moving the camera is a side effect, so tap must set its own camera after calling
        // markers. If two markers share a title, the later one wins.
        fragment.getMap().moveCamera(CameraUpdateFactory.zoomTo(3));
        Map<String, Marker> byTitle = new HashMap<String, Marker>();
        for (Marker m : fragment.getMap().getMapScreenMarkers())
            byTitle.put(m.getTitle(), m);
        return byTitle;
    }

    private BitmapDescriptor icon(String title) {
        // A marker with no icons counts as the default marker. Each markers() call zooms out
        // again, which is harmless here.
        return markers().get(title).getIcons().isEmpty() ? BitmapDescriptorFactory.defaultMarker() : markers().get(title).getIcons().get(0);
    }

    private void tap(String title) {
        Marker m = markers().get(title);
        // Zoom 17 spreads nearby markers apart so the tap at the marker's position hits only that
        // marker.
        fragment.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), 17));
        GasLocationTest.tap(fragment, m.getPosition().latitude, m.getPosition().longitude);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void loaded(String categories, int rows) {
        // The adapter count is one more than the data rows, so 10 places give a count of 11.
        // Checking the category as well keeps a stale list from passing.
        TestSupport.waitUntil(() -> categories.equals(StandInServer.last("GetBizs").params.get("Categories")) && list.getAdapter().getCount() == rows + 1);
    }

    @Test
    public void showsNearbyLotsOnTheMapOffersTheOfflineMapAndOpensAPlacesDetail() {
        assertEquals("周边信息", text(activity.getWindow().getDecorView(), R.id.text_title));
        assertEquals("100101", StandInServer.last("GetBizs").params.get("Categories"));
        // The first load asks for 100101, and its markers use the car-park icon.
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_tcc), icon("1"));

        AlertDialog offer = null;
        // Several dialogs may have been shown; the offer is picked by its 下载提示 title.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && "下载提示".equals(shadowOf((AlertDialog) d).getTitle().toString()))
                offer = (AlertDialog) d;
        assertEquals("为了节省您的流量，是否下载最新离线地图？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting downloads the city's map, which ends with a completion toast.
        TestSupport.waitUntil(() -> "成都市离线地图下载完成".equals(ShadowToast.getTextOfLatestToast()));

        tap("1");
        View window = fragment.getView();
        assertEquals("骡马市停车场", text(window, R.id.text_name));
        window.findViewById(R.id.btn_detail).performClick();
        // The detail button in a marker's window opens the place detail for that marker's place,
        // here ID 1202.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircumGasDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1202", ((CircumBean) detail.getSerializableExtra("map")).getID());
    }

    @Test
    public void theListTabsAskForTheirCategoryAndEachPagesMarkersOpenTheirOwnPlace() {
        activity.findViewById(R.id.btn_title_favorite).performClick(); // list: fuel stations
        loaded("200100", 10);
        // Idling lets the list lay out its rows so getChildAt returns one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("地址 : 人民南路四段12号", text(list.getChildAt(0), R.id.text_1));
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_jyz), icon("0"));
        shadowOf(list).performItemClick(1);
        assertEquals("2002", ((CircumBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("map")).getID());

        ((View) activity.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
        // Clicking the footer asks for page 2, and the list grows from 10 to 12 places.
        loaded("200100", 12);
        assertEquals("2", StandInServer.last("GetBizs").params.get("Page"));
        activity.findViewById(R.id.btn_title_favorite).performClick(); // back to the map
        // The map keeps markers from both pages; marker "10" exists only after page 2 and opens
        // 中石化龙泉加油站.
        tap("10");
        assertEquals("中石化龙泉加油站", text(fragment.getView(), R.id.text_name));

        activity.findViewById(R.id.btn_title_favorite).performClick();
        // menu2 asks for 200101, which has two places, and menu3 asks for 100, which has six.
        activity.findViewById(R.id.menu2).performClick();
        loaded("200101", 2);
        activity.findViewById(R.id.menu3).performClick();
        loaded("100", 6);
        assertEquals(BitmapDescriptorFactory.defaultMarker(), icon("0")); // a new-district lot (100)
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_tcc), icon("2")); // a lot (100100)
    }

    @Test
    public void theFloatingMenuOffersTheOtherAppsDownloadParkingAndLiveRoads() {
        activity.findViewById(R.id.img_open).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuLayout).getVisibility());
        // The other-app button starts the download screen with HSH.apk as the file name.
        activity.findViewById(R.id.btn_hsh).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadDialog.class.getName(), download.getComponent().getClassName());
        assertEquals("HSH.apk", download.getStringExtra("fileName"));

        // The new-district car-park button reloads the map with category 100, which has six
        // markers.
        activity.findViewById(R.id.img_xqtcc).performClick();
        TestSupport.waitUntil(() -> "100".equals(StandInServer.last("GetBizs").params.get("Categories")) && markers().size() == 6);

        // The live-roads button starts RealWayMainActivity3 and finishes this screen.
        activity.findViewById(R.id.btn_real).performClick();
        assertEquals(RealWayMainActivity3.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
