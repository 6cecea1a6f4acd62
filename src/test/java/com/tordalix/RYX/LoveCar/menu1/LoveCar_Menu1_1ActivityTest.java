/*
 * Tests the first car-service search screen: two drop-downs pick a city and an area, four tabs
 * pick the result screen, and a keyword box feeds the search. Each test opens the screen through
 * open, which waits for the shared city and area data, then picks rows with pick and reads the
 * Intent that startSearch fires. The asserts check the codes sent as "city" and "aera", that an
 * unset or "any" choice sends empty codes, and that an area's code depends on the chosen city.
 * open is public and static so the other LoveCar tests reuse it.
 */
package com.tordalix.RYX.LoveCar.menu1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.LoveCar.LoveCar_GetCityArea_Activity;
import com.tordalix.RYX.LoveCar.LoveCar_GetCity_Activity;
import com.tordalix.RYX.LoveCar.menu2.LoveCar_Menu2_2Activity;
import com.tordalix.RYX.LoveCar.menu3.LoveCar_Menu3_2Activity;
import com.tordalix.RYX.LoveCar.menu4.LoveCar_Menu4_2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoveCar_Menu1_1ActivityTest {
    private LoveCar_Menu1_1Activity a;

    /** Opens a car-shop search screen; the first one loads the cities and areas, then the screen is built again with them. */
    public static <T extends Activity> T open(Class<T> screen) throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        // setup() runs the lifecycle through resume; the data may still be loading afterwards.
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        // Waits for getCityareanamemap to hold the four entries this test data yields.
        TestSupport.waitUntil(() -> LoveCar_GetCityArea_Activity.getCityareanamemap().size() == 4);
        // Runs the rebuild posted once the data arrives, so the returned activity shows the loaded
        // lists.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    @Before
    public void setUp() throws Exception {
        a = open(LoveCar_Menu1_1Activity.class);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a drop-down, checks its rows and picks one. */
    private void pick(int header, List<String> rows, int row) {
        a.findViewById(header).performClick();
        ListView list = a.findViewById(R.id.list_spinner);
        List<String> shown = new ArrayList<String>();
        // Each row is built through the adapter with no convert view, so rows off screen are read
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv1)).getText().toString());
        assertEquals(rows, shown);
        list.performItemClick(null, row, 0);
        // A pick must close the drop-down.
        assertEquals(View.GONE, a.findViewById(R.id.linear_spinner).getVisibility());
    }

    private Intent search() {
        a.findViewById(R.id.startSearch).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void searchesTheChosenCityAreaTypeAndKeyword() {
        // Row 2 is the second city after the 不限 row.
        pick(R.id.spinner_1, List.of("不限", "珠海", "广州", "深圳"), 2);
        assertEquals("广州", text(R.id.text_1));
        pick(R.id.spinner_2, List.of("不限", "天河区", "越秀区"), 1);
        assertEquals("天河区", text(R.id.text_2));
        a.findViewById(R.id.menu2).performClick();
        ((EditText) a.findViewById(R.id.edit1)).setText(" 东风 ");
        // The spaces around the typed keyword must be gone from the key extra.
        Intent next = search();
        assertEquals(LoveCar_Menu2_2Activity.class.getName(), next.getComponent().getClassName());
        // The extras carry codes, not the names shown in the labels.
        assertEquals("440100", next.getStringExtra("city"));
        assertEquals("440106", next.getStringExtra("aera"));
        assertEquals("东风", next.getStringExtra("key"));
    }

    @Test
    public void eachTabOpensItsResultScreenAndAnyCitySendsNoCodes() {
        // With nothing picked the screen starts on its first city, so that city's code is sent
        // with an empty area.
        Intent next = search();
        assertEquals(LoveCar_Menu1_2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("440400", next.getStringExtra("city"));
        assertEquals("", next.getStringExtra("aera"));

        // Row 0 is 不限; choosing it also resets the area label.
        pick(R.id.spinner_1, List.of("不限", "珠海", "广州", "深圳"), 0);
        assertEquals("不限", text(R.id.text_2));
        // With no city the area drop-down stays closed and a toast asks for one.
        a.findViewById(R.id.spinner_2).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.linear_spinner).getVisibility());
        int[] tabs = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4};
        Class<?>[] screens = {LoveCar_Menu1_2Activity.class, LoveCar_Menu2_2Activity.class, LoveCar_Menu3_2Activity.class, LoveCar_Menu4_2Activity.class};
        // Each tab changes only the target screen; the empty codes carry through all four.
        for (int i = 0; i < 4; i++) {
            a.findViewById(tabs[i]).performClick();
            next = search();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("", next.getStringExtra("city"));
            assertEquals("", next.getStringExtra("aera"));
        }
    }

    @Test
    public void anAreaNameThatTwoCitiesShareSendsTheChosenCitysCode() {
        pick(R.id.spinner_1, List.of("不限", "珠海", "广州", "深圳"), 1);
        // 高新区 is row 4 under one city and row 3 under another; each search must send its own
        // city's code, 440499 or 440399.
        pick(R.id.spinner_2, List.of("不限", "香洲区", "斗门区", "金湾区", "高新区"), 4);
        assertEquals("440499", search().getStringExtra("aera"));
        pick(R.id.spinner_1, List.of("不限", "珠海", "广州", "深圳"), 3);
        pick(R.id.spinner_2, List.of("不限", "福田区", "南山区", "高新区"), 3);
        assertEquals("440399", search().getStringExtra("aera"));
    }

    @Test
    public void aSearchBeforeTheCitiesHaveLoadedAsksForAnyCity() {
        // The code map is one shared instance, so clearing it recreates the state before the
        // cities load, while the label already shows a city.
        HashMap<String, Object> codes = LoveCar_GetCity_Activity.getInstance().getCityCodes();
        HashMap<String, Object> loaded = new HashMap<String, Object>(codes);
        codes.clear();
        try {
            Intent next = search(); // the label still shows 珠海
            assertEquals("", next.getStringExtra("city"));
            assertEquals("", next.getStringExtra("aera"));
        } finally {
            // Restored in finally, so the shared map holds its codes again even when an assert
            // fails.
            codes.putAll(loaded);
        }
    }

    @Test
    public void pickingAnotherCityResetsTheAreaToAny() {
        pick(R.id.spinner_1, List.of("不限", "珠海", "广州", "深圳"), 2);
        pick(R.id.spinner_2, List.of("不限", "天河区", "越秀区"), 1);
        assertEquals("天河区", text(R.id.text_2));
        // Switching city must drop the old area, so the area code goes back to "".
        pick(R.id.spinner_1, List.of("不限", "珠海", "广州", "深圳"), 3);
        assertEquals("深圳", text(R.id.text_1));
        assertEquals("不限", text(R.id.text_2));
        assertEquals("", search().getStringExtra("aera"));
    }
}
