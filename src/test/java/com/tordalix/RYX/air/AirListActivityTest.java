/*
 * Tests the flight results screen against the flights that AirMethods serves. It covers the rows
 * and count of a one-way search, the filter by cabin, and the two-step round trip in which the
 * first pick swaps the list to return flights and Back swaps it back. It also covers the empty and
 * failed searches that close the screen. Each search opens through AirFlow.search and reads rows
 * through AirFlow.row.
 */
package com.tordalix.RYX.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.airbean.FlightBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirListActivityTest {
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits only until an adapter is set, because the list is filled in the background.
     */
    private static ListView loaded(AirListActivity a) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void aOneWaySearchListsTheChosenCabinWithTheSeededNames() throws Exception {
        AirListActivity a = AirFlow.search("S", "CTU", "BJS", AirFlow.today(), "", "Y");
        ListView list = loaded(a);
        // Four economy flights from CTU to BJS today, and the same count is shown as text in
        // air_count.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("4", text(a.getWindow().getDecorView(), R.id.air_count));
        View first = AirFlow.row(list, 0), second = AirFlow.row(list, 1);
        assertEquals("国航", text(first, R.id.text_airline));
        assertEquals("CA4101", text(first, R.id.text_flight));
        assertEquals("双流国际机场", text(first, R.id.text_start_airport));
        assertEquals("首都国际机场", text(first, R.id.text_end_airport));
        assertEquals("08:30", text(first, R.id.text_start_time));
        assertEquals("经济舱", text(first, R.id.text_fcls));
        // Row 0 hides its discount label, while row 1 shows "7.5折" and a ￥20 rebate.
        assertEquals(View.GONE, first.findViewById(R.id.text_fav).getVisibility());
        assertEquals("7.5折", text(second, R.id.text_fav));
        assertEquals("￥20", text(second, R.id.text_rebate_num));

        // On a one-way search a click goes straight to the order form, with startBean set to the
        // chosen flight and no endBean.
        Intent order = AirFlow.clickRow(a, list, 0);
        assertEquals(AirOrderCommitActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("CA4101", ((FlightBean) order.getSerializableExtra("startBean")).getFlight());
        assertNull(order.getSerializableExtra("endBean"));
    }

    @Test
    public void onlyTheChosenCabinIsKept() throws Exception {
        ListView list = loaded(AirFlow.search("S", "CTU", "BJS", AirFlow.today(), "", "F"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("头等舱", text(AirFlow.row(list, 0), R.id.text_fcls));
    }

    @Test
    public void aRoundTripPicksTheOutboundThenTheReturnFlight() throws Exception {
        AirListActivity a = AirFlow.search("D", "CTU", "BJS", AirFlow.today(), "2099-01-02", "Y");
        ListView list = loaded(a);
        // On a round trip the first click starts nothing. It shows a toast and turns the header to
        // the return leg: the departure becomes BJS, the date becomes the return date, and the
        // list holds the 2 return flights.
        assertNull(AirFlow.clickRow(a, list, 0));
        assertEquals("请选择返程机票", ShadowToast.getTextOfLatestToast());
        assertEquals("BJS", text(a.getWindow().getDecorView(), R.id.text_start));
        assertEquals("2099-01-02", text(a.getWindow().getDecorView(), R.id.text_date));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("CA4102", text(AirFlow.row(list, 0), R.id.text_flight));

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));   // back to the outbound list
        // Back on the return leg restores the four outbound flights and does not finish the
        // screen.
        assertFalse(a.isFinishing());
        assertEquals(4, list.getAdapter().getCount());
        // The first click on row 1 picks the outbound flight with subclass "M". The second click
        // picks return row 1 (3U8882) and opens the order.
        AirFlow.clickRow(a, list, 1);
        Intent order = AirFlow.clickRow(a, list, 1);
        assertEquals("M", ((FlightBean) order.getSerializableExtra("startBean")).getSubClass());
        assertEquals("3U8882", ((FlightBean) order.getSerializableExtra("endBean")).getFlight());
    }

    @Test
    public void noFlightsTellsSoAndCloses() throws Exception {
        // AirMethods has no CTU to SZX flights, so the screen shows the toast and finishes.
        AirListActivity a = AirFlow.search("S", "CTU", "SZX", AirFlow.today(), "", "Y");
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("查无数据，请重新选定查询条件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSearchClosesOnlyTheResults() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        AirSelectActivity form = Robolectric.buildActivity(AirSelectActivity.class).setup().get();
        // A search for 2000-01-01 fails, and the results screen finishes after exactly one toast,
        // while the search form opened before it stays open.
        AirListActivity a = AirFlow.search("S", "CTU", "BJS", "2000-01-01", "", "Y");
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("查询失败，请重新查询", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(form.isFinishing());
    }
}
