/*
 * Tests the detail screen of an order placed through AirFlow. It shows the fields of an unpaid
 * order and cancels it, and it gets a refusal when cancelling a paid one. open places the order,
 * may mark it paid in AirMethods, opens the detail by order id, and waits for the cancel button to
 * become visible, which marks the load as done.
 */
package com.tordalix.RYX.air;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AirMethods;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    private static OrderDetailActivity open(String phone, boolean paid) throws Exception {
        AirFlow.placeOrder(phone);
        // Each test uses its own phone, so index 0 is that member's only order.
        String id = AirMethods.ORDERS.get(phone).get(0).id;
        if (paid)
            AirMethods.setPaid(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", id);
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> a.findViewById(R.id.btnCanel).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(OrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrderIsShownAndCancelled() throws Exception {
        OrderDetailActivity a = open("13966660001", false);
        // Stored status "U" shows as 未提交, a paid order shows 处理中, and "C" shows 已取消.
        assertEquals("未提交", text(a, R.id.orderStatus));
        assertEquals("1人", text(a, R.id.persons));
        assertEquals("单程", text(a, R.id.FlightWay));
        assertEquals("中国国际航空公司CA4101", text(a, R.id.flight_airline));
        // The flight is shown by its full airline name, and its discount as 10.0折.
        assertEquals("10.0折", text(a, R.id.text_fav));
        assertEquals("张三", text(a, R.id.text_name));

        // A successful cancel sets the order to "C" in AirMethods, shows the toast and hides the
        // button.
        a.findViewById(R.id.btnCanel).performClick();
        TestSupport.waitUntil(() -> "取消订单成功。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消", text(a, R.id.orderStatus));
        assertEquals(View.GONE, a.findViewById(R.id.btnCanel).getVisibility());
        assertEquals("C", AirMethods.ORDERS.get("13966660001").get(0).status);
    }

    @Test
    public void aRefusedCancelShowsTheServersMessage() throws Exception {
        OrderDetailActivity a = open("13966660002", true);
        assertEquals("处理中", text(a, R.id.orderStatus));
        a.findViewById(R.id.btnCanel).performClick();
        // For a paid order the refusal message is shown as the toast, and the button is hidden all
        // the same.
        TestSupport.waitUntil(() -> "订单已支付，请联系客服退票".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.btnCanel).getVisibility());
    }
}
