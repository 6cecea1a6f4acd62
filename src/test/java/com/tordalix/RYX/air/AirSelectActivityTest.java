/*
 * Tests the flight search form. It checks the cabin list, the round-trip switch with its
 * return-date picker, the city fields that match a city by name or by code, and the swap button.
 * It checks the extras the search sends to the results screen, which carry city codes in paramMap
 * and the city name in startAddr. It also covers the order of the checks, downloading the cities
 * when the local table is empty, and the login needed for "my orders". open() gives each test a
 * fresh form after TestSupport.setUp.
 */
package com.tordalix.RYX.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Login;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AirSelectActivityTest {
    private AirSelectActivity a;
    private MyAutoCompleteTextView start, end;

    @Before
    public void open() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        a = Robolectric.buildActivity(AirSelectActivity.class).setup().get();
        start = (MyAutoCompleteTextView) a.findViewById(R.id.edit_start);
        end = (MyAutoCompleteTextView) a.findViewById(R.id.edit_end);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aRoundTripIsSearchedWithTheChosenCitiesDatesAndCabin() {
        // With the city table already filled, no loading panel shows when the form opens.
        assertEquals(View.GONE, a.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(AirFlow.today(), text(R.id.text_start_date));
        a.findViewById(R.id.textFlightClass).performClick();
        ((ListView) a.findViewById(R.id.pop_listview)).performItemClick(null, 1, 1);
        assertEquals("公务舱", text(R.id.textFlightClass));

        // Switches to a round trip, which shows the return-date row.
        a.findViewById(R.id.btn_two).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_end).getVisibility());
        a.findViewById(R.id.layout_end).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January: 2031-01-06, a Monday, shown as 周一.
        picker.updateDate(2031, 0, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so the date fields are updated before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031-01-06", text(R.id.text_end_date));
        assertEquals("周一", text(R.id.text_end_week));

        start.setText("北");   // one city matches: it is chosen by itself
        end.setText("ctu");    // by its code
        // The swap exchanges both the text and the chosen city, so the start becomes 成都 and the
        // end's choice becomes 北京, sent as CTU and BJS.
        AirFlow.click(a, "⇅ 互换");
        assertEquals("成都", start.getText().toString());
        assertEquals("北京", end.getChoiseMap().get("name"));
        a.findViewById(R.id.btn_choise).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AirListActivity.class.getName(), next.getComponent().getClassName());
        HashMap<?, ?> params = (HashMap<?, ?>) next.getSerializableExtra("paramMap");
        assertEquals("D", params.get("SearchType"));
        assertEquals("CTU", params.get("DepartCity"));
        assertEquals("BJS", params.get("ArriveCity"));
        assertEquals("2031-01-06", params.get("GetBackDate"));
        assertEquals("C", ((HashMap<?, ?>) next.getSerializableExtra("clsMap")).get("value"));
        assertEquals("成都", next.getStringExtra("startAddr"));
    }

    @Test
    public void theSearchChecksTheCitiesInOrder() {
        // The checks run in order: no start, then no end, then the same city; none of the failed
        // clicks starts anything, as the last line checks.
        a.findViewById(R.id.btn_choise).performClick();
        assertEquals("您未选择出发地！", ShadowToast.getTextOfLatestToast());
        start.setText("成都");
        a.findViewById(R.id.btn_choise).performClick();
        assertEquals("您未选择目的地！", ShadowToast.getTextOfLatestToast());
        // "CTU" matches 成都, the same city as the start.
        end.setText("CTU");
        a.findViewById(R.id.btn_choise).performClick();
        assertEquals("出发地和目的地不能相同", ShadowToast.getTextOfLatestToast());
        start.setText("成都x");   // a text no city matches drops the choice
        a.findViewById(R.id.btn_choise).performClick();
        assertEquals("您未选择出发地！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withNoCachedCitiesTheFormDownloadsThem() throws Exception {
        // Empties TB_Citys in config.db, the form's city table, so that a second form has to
        // download the cities; it shows the loading panel until that is done.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("config.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("TB_Citys", null, null);
        db.close();
        AirSelectActivity b = Robolectric.buildActivity(AirSelectActivity.class).setup().get();
        TestSupport.waitUntil(() -> b.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        MyAutoCompleteTextView from = (MyAutoCompleteTextView) b.findViewById(R.id.edit_start);
        from.setText("ctu");
        assertEquals("成都", from.getChoiseMap().get("name"));
    }

    @Test
    public void myOrdersAsksForALoginFirst() throws Exception {
        // With no member logged in, the button shows a toast and starts Login with resultCode 112;
        // after a login it opens the order list.
        a.findViewById(R.id.btn_title_favorite).performClick();
        assertEquals("您尚未登录，登录后才能查看订单列表！", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(112, login.getIntExtra("resultCode", 0));

        AirFlow.login("13922220001");
        a.findViewById(R.id.btn_title_favorite).performClick();
        assertEquals(AirOrderListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
