/*
 * Tests the payment page and the result screen that follows it. payAndReturn places an order,
 * checks that the page loads payUrl, and may mark the order paid in AirMethods. It then gives the
 * page's ReturnUrl to its WebViewClient as if the payment site sent the user back. The page
 * catches that URL and starts the result screen, which asks for the order's state and shows it.
 */
package com.tordalix.RYX.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AirMethods;

@RunWith(RobolectricTestRunner.class)
public class AirPayActivityTest {
    /** Opens the payment page of a new order and follows the page back to the shop: the result screen. */
    private static AirPayResultActivity payAndReturn(String phone, boolean paid) throws Exception {
        Intent payIntent = AirFlow.placeOrder(phone);
        AirPayActivity pay = Robolectric.buildActivity(AirPayActivity.class, payIntent).setup().get();
        WebView web = (WebView) pay.findViewById(R.id.webView);
        String payUrl = payIntent.getStringExtra("payUrl");
        assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
        // The paid mark is set before the return so that the result screen's query sees it.
        if (paid)
            AirMethods.setPaid(Uri.parse(payUrl).getQueryParameter("OrderID"));
        String returnUrl = Uri.parse(payUrl).getQueryParameter("ReturnUrl");
        // True means the client handled the URL itself instead of loading it, by starting the
        // result screen with a "returnUrl" extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, returnUrl));
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(returnUrl, result.getStringExtra("returnUrl"));
        return Robolectric.buildActivity(AirPayResultActivity.class, result).setup().get();
    }

    private static String text(AirPayResultActivity r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidOrderIsReportedNotSubmitted() throws Exception {
        payAndReturn("13944440001", false);
        // For an unpaid order the result screen asks in a dialog whether to resubmit; the state
        // arrives in the background, hence the wait.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单未提交成功，是否重新提交", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aPaidOrderIsShownAsBeingProcessed() throws Exception {
        AirPayResultActivity r = payAndReturn("13944440002", true);
        TestSupport.waitUntil(() -> "正在处理".equals(text(r, R.id.payState)));
        assertEquals("订单提交成功，请等待客服人员与你确认支付。谢谢", ShadowToast.getTextOfLatestToast());
        // 1510.0 is the one-passenger total of 1440 + 50 + 20 from placeOrder.
        assertEquals("1510.0", text(r, R.id.totalPrice));
        assertEquals("人民币", text(r, R.id.MonType));
        String orderId = AirMethods.ORDERS.get("13944440002").get(0).id;
        assertEquals(orderId, text(r, R.id.orderId));
        // The query button opens the detail screen for the same order id.
        r.findViewById(R.id.btnSelect).performClick();
        Intent detail = shadowOf(r).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("orderId"));
    }
}
