/*
 * Tests the member's flight order list, whose rows come in the background into a pull-down list
 * with a footer. Orders placed through AirFlow.placeOrder are shown and counted, a refresh picks
 * up a newer order, and a click opens its detail. An empty list and a refused query are each
 * reported by a toast.
 */
package com.tordalix.RYX.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.ui.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AirMethods;

@RunWith(RobolectricTestRunner.class)
public class AirOrderListActivityTest {
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Orders shown: the list's rows without its footer. */
    private static int rows(ListView list) {
        // Gives -1 while no adapter is set, so a wait for an exact count cannot pass early; for
        // example, one order plus the footer counts 2 and gives 1.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void theMembersOrdersAreListedRefreshedAndOpened() throws Exception {
        AirFlow.placeOrder("13955550001");
        AirOrderListActivity a = Robolectric.buildActivity(AirOrderListActivity.class).setup().get();
        ListView list = ((PullDownView) a.findViewById(R.id.listView)).getListView();
        TestSupport.waitUntil(() -> rows(list) == 1);
        View row = AirFlow.row(list, 0);
        assertEquals("未提交", text(row, R.id.OrderStatus));
        assertEquals("￥1510.0", text(row, R.id.Amount));
        // The order's description is built from the city names and the flight number.
        assertEquals("成都-北京 CA4101", text(row, R.id.OrderDesc));

        AirFlow.placeOrder("13955550001");
        a.onRefresh();   // pulled down
        TestSupport.waitUntil(() -> rows(list) == 2);
        // After the refresh, row 0 is the second order placed (ORDERS index 1), so the newest
        // order comes first.
        Intent detail = AirFlow.clickRow(a, list, 0);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(AirMethods.ORDERS.get("13955550001").get(1).id, detail.getStringExtra("orderId"));
    }

    @Test
    public void noOrdersAndAFailureAreTold() throws Exception {
        AirFlow.login("13955550002");
        Robolectric.buildActivity(AirOrderListActivity.class).setup();
        TestSupport.waitUntil(() -> "暂时查询不到您的订单".equals(ShadowToast.getTextOfLatestToast()));

        AirFlow.login("");   // the server refuses a list without a member
        AirOrderListActivity a = Robolectric.buildActivity(AirOrderListActivity.class).setup().get();
        TestSupport.waitUntil(a::isFinishing);
        // showedToast searches every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("查询失败"));
    }
}
