/*
 * Tests drive the bus search screen. Keypad digits and station-character buttons build the key in
 * txtKey, and search sends it to the service; each request is read back through
 * StandInServer.last. The single list switches between route rows and station rows. open sets the
 * activity and list fields that every helper uses, so each test must call it first. row is public
 * and static so the detail test can read rows the same way.
 */
package com.tordalix.RYX.Bus.select;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Bus.BusRouteBean;
import com.tordalix.RYX.Bus.stop.BusNearStop;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BusSelectTest {
    BusSelect activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    /**
     * A null intent launches the screen with no extras, which is the plain search case.
     */
    void open(Intent intent) {
        activity = Robolectric.buildActivity(BusSelect.class, intent).setup().get();
        list = activity.findViewById(R.id.listView);
    }

    /**
     * Asks the adapter for a new row view with no recycled view, so the bound text is read even
     * for rows not laid out on screen.
     */
    public static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Clicks in argument order, so click(btn_num1, btn_num6) types "16".
     */
    void click(int... ids) {
        for (int id : ids)
            activity.findViewById(id).performClick();
    }

    String key() {
        return ((EditText) activity.findViewById(R.id.txtKey)).getText().toString();
    }

    /** Clicks search and waits for the list to get its next adapter. */
    void search() {
        ListAdapter before = list.getAdapter();
        click(R.id.btn_search);
        // Compares by identity, so this waits for a newly set adapter and not for new content. The
        // blank-key and unknown-key cases below click search directly for that reason.
        TestSupport.waitUntil(() -> list.getAdapter() != before);
    }

    @Test
    public void aKeypadNumberListsItsRouteWhichOpensTheRoute() {
        open(null);
        click(R.id.btn_num1, R.id.btn_num6);
        search();
        assertEquals("16", StandInServer.last("getBusByWord").params.get("wd"));
        // line2 becomes visible once results are listed and is hidden again when back leaves the
        // results.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line2).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("16路", row(list, 0, R.id.txt1));
        assertEquals("06:30", row(list, 0, R.id.txt3));
        assertEquals("21:00", row(list, 0, R.id.txt4));
        assertEquals("2元(空调)", row(list, 0, R.id.txt5));

        // A route row opens the detail and passes the whole route bean, identified here by R016.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusSelectDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("R016", ((BusRouteBean) next.getSerializableExtra("busRouteBean")).getID());
    }

    @Test
    public void aStationListsTheRoutesThroughItAndBackReturnsToTheStations() {
        open(null);
        // A station-character button replaces the key with its character, here 蜀, which then
        // searches stations.
        click(R.id.bus_ioc_su);
        assertEquals("蜀", key());
        search();
        assertEquals("蜀都大道", row(list, 0, R.id.txt3));

        ListAdapter stations = list.getAdapter();
        // Tapping a station row searches routes by that station's coordinates through getBusByXY,
        // and the list changes to route rows.
        list.performItemClick(null, 0, 0);
        TestSupport.waitUntil(() -> list.getAdapter() != stations);
        StandInServer.Call call = StandInServer.last("getBusByXY");
        assertEquals(30.6666, Double.parseDouble(call.params.get("latY")), 1e-9);
        assertEquals(104.0766, Double.parseDouble(call.params.get("lngX")), 1e-9);
        assertEquals("16路", row(list, 0, R.id.txt1));

        // The first back press returns from routes to the station list; the second clears the
        // results and hides line2.
        KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        assertEquals("蜀都大道", row(list, 0, R.id.txt3));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        assertEquals(View.GONE, activity.findViewById(R.id.line2).getVisibility());
    }

    @Test
    public void keysFollowTheKeypadRulesAndEmptyOrUnknownKeysSaySo() {
        open(null);
        // Digits append up to three; the next digit starts a new key, so 1, 2, 3 then 4 gives "4".
        // A character button also replaces any digits.
        click(R.id.btn_num1, R.id.btn_num2, R.id.btn_num3);
        assertEquals("123", key());
        click(R.id.btn_num4);
        assertEquals("4", key());
        click(R.id.bus_ioc_ren);
        assertEquals("人", key());
        search();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("人民北路", row(list, 0, R.id.txt3));

        ((EditText) activity.findViewById(R.id.txtKey)).setText(" ");
        click(R.id.btn_search);
        assertEquals("请输入站台或线路关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.txtKey)).setText("999");
        click(R.id.btn_search);
        TestSupport.waitUntil(() -> "未查询到相关信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStationNamePassedInListsItsRoutesAndTheMorePanelOpensScreens() {
        // A key extra pre-fills the field and searches straight away. line1 is hidden in this mode
        // and the three routes through the station are listed.
        open(new Intent(RuntimeEnvironment.getApplication(), BusSelect.class).putExtra("key", "天府广场"));
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals("天府广场", key());
        assertEquals(View.GONE, activity.findViewById(R.id.line1).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1路", row(list, 0, R.id.txt1));

        // img_more opens the more panel; choosing a screen there closes the panel and starts that
        // screen.
        click(R.id.img_more);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_more).getVisibility());
        click(R.id.main_more_nearStop);
        assertEquals(View.GONE, activity.findViewById(R.id.line_more).getVisibility());
        assertEquals(BusNearStop.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
