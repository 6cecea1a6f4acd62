/*
 * Tests the order form opened from the first economy result for CTU to BJS today. Passengers come
 * in through activity results: request 1 with a "bean" adds one, and request 2 with a "personList"
 * adds several. The total is the per-passenger price times the passenger count. Submitting checks
 * login, then passengers, then phone, in that order. A good order is stored in AirMethods.ORDERS
 * under the member's phone and opens the payment page.
 */
package com.tordalix.RYX.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Login;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.air.person.AirChoisePersonActivity;
import com.tordalix.RYX.airbean.PersonBean;
import com.tordalix.RYX.airdb.PersonDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import standin.AirMethods;

@RunWith(RobolectricTestRunner.class)
public class AirOrderCommitActivityTest {
    /** The order form for today's CA4101 economy, opened from the results. */
    private static AirOrderCommitActivity open() throws Exception {
        // Opens without logging in; a test that needs a member logs in itself.
        AirListActivity list = AirFlow.search("S", "CTU", "BJS", AirFlow.today(), "", "Y");
        ListView listView = (ListView) list.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> listView.getAdapter() != null);
        // Builds the form from the intent the row click produced, just as the results screen would
        // start it.
        return Robolectric.buildActivity(AirOrderCommitActivity.class, AirFlow.clickRow(list, listView, 0)).setup().get();
    }

    private static String total(AirOrderCommitActivity c) {
        return ((TextView) c.findViewById(R.id.totalPrice)).getText().toString();
    }

    @Test
    public void aSubmittedOrderIsSavedAndOpensThePaymentPage() throws Exception {
        AirOrderCommitActivity c = open();
        assertEquals("国航CA4101", ((TextView) c.findViewById(R.id.flight_airline)).getText().toString());
        assertEquals("￥50", ((TextView) c.findViewById(R.id.text_tax)).getText().toString());
        c.findViewById(R.id.btn_add_person).performClick();
        Intent add = shadowOf(c).getNextStartedActivity();
        shadowOf(c).receiveResult(add, 1, new Intent().putExtra("bean", AirFlow.person("张三", "1", "510101199001011234")));
        // One passenger: fare 1440 + tax 50 + 20 = 1510, shown as a double, "1510.0".
        assertEquals("1510.0", total(c));
        ((EditText) c.findViewById(R.id.edit_tel)).setText("13800000000");

        AirFlow.click(c, "提交订单");
        // With no member logged in, submitting gives a toast and starts Login with resultCode 104
        // instead of placing the order.
        assertEquals("您尚未登录，登录后才能下单购票！", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(c).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(104, login.getIntExtra("resultCode", 0));

        // Logging in after the form is open is enough, because the second submit goes through.
        AirFlow.login("13933330001");
        AirFlow.click(c, "提交订单");
        TestSupport.waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent pay = shadowOf(c).getNextStartedActivity();
        assertEquals(AirPayActivity.class.getName(), pay.getComponent().getClassName());
        String orderId = ((HashMap<?, ?>) pay.getSerializableExtra("postMap")).get("OrderID").toString();
        // OrderID in the payment URL matches the one in postMap, and the stored order has status
        // "U", which the other screens show as 未提交.
        assertTrue(pay.getStringExtra("payUrl").startsWith("http://air.standin/MobilePay.aspx?OrderID=" + orderId));
        AirMethods.Order saved = AirMethods.ORDERS.get("13933330001").get(0);
        assertEquals(orderId, saved.id);
        assertEquals("U", saved.status);
    }

    @Test
    public void theTotalIsTheFareTimesThePassengersAndTheChecksRunInOrder() throws Exception {
        AirFlow.login("13933330002");
        AirOrderCommitActivity c = open();
        AirFlow.click(c, "提交订单");
        // Logged in but with no passenger, the passenger check fails first; with passengers but no
        // phone, the phone check comes next.
        assertEquals("未选择登机人.", ShadowToast.getTextOfLatestToast());

        ArrayList<PersonBean> two = new ArrayList<>();
        two.add(AirFlow.person("张三", "1", "510101199001011234"));
        two.add(AirFlow.person("李四", "2", "E1234567"));
        c.findViewById(R.id.btn_add_person).performClick();
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), 2, new Intent().putExtra("personList", two));
        // Two passengers: 2 × 1510 = 3020.
        assertEquals("3020.0", total(c));
        AirFlow.click(c, "提交订单");
        assertEquals("未填写联系电话", ShadowToast.getTextOfLatestToast());

        ListView persons = (ListView) c.findViewById(R.id.list_person);
        // Removing row 1 asks for confirmation naming 李四; after OK the total drops back to 1510.0,
        // with the wait because the update comes after the dialog.
        AirFlow.row(persons, 1).findViewById(R.id.img_remove).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除登记人李四吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "1510.0".equals(total(c)));
        assertEquals(1, persons.getAdapter().getCount());
    }

    @Test
    public void changingAPassengerOpensTheChooserWithOnlyTheChosenOnes() throws Exception {
        AirOrderCommitActivity c = open();
        // The local person table holds two people, but only the one on the order is passed to the
        // chooser.
        PersonDb db = new PersonDb(c);
        db.insert(AirFlow.person("张三", "1", "510101199001011234"));
        db.insert(AirFlow.person("李四", "2", "E1234567"));
        db.close();
        ArrayList<PersonBean> one = new ArrayList<>();
        one.add(AirFlow.person("张三", "1", "510101199001011234"));
        c.findViewById(R.id.btn_add_person).performClick();
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), 2, new Intent().putExtra("personList", one));

        ListView persons = (ListView) c.findViewById(R.id.list_person);
        AirFlow.row(persons, 0).findViewById(R.id.btn_update).performClick();
        Intent chooser = shadowOf(c).getNextStartedActivity();
        assertEquals(AirChoisePersonActivity.class.getName(), chooser.getComponent().getClassName());
        ArrayList<?> passed = (ArrayList<?>) chooser.getSerializableExtra("personList");
        assertEquals(1, passed.size());
        assertEquals("张三", ((PersonBean) passed.get(0)).getName());
    }
}
