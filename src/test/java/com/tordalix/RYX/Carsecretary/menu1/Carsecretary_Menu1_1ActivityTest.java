/*
 * Tests drive the vehicle-affairs menu and its detail and institution screens. setUp opens the
 * first tab and waits for its adapter. The tab helper switches tabs by waiting for a new adapter
 * or for the activity to finish, and tap clicks a row and returns the intent it started. rows and
 * text are public and static so the other menu tests read lists and titles the same way. One test
 * empties a type in config.db to show that a tab with no rows closes the screen.
 */
package com.tordalix.RYX.Carsecretary.menu1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Carsecretary.menu2.Carsecretary_Menu2_2Activity;
import com.tordalix.RYX.Carsecretary.menu3.Carsecretary_Menu3_1Activity;
import com.tordalix.RYX.Carsecretary.menu4.Carsecretary_Menu4_1Activity;
import com.tordalix.RYX.MainActivity3;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Carsecretary_Menu1_1ActivityTest {
    private Carsecretary_Menu1_1Activity a;
    private ListView list;

    /**
     * The list loads asynchronously; every test starts only after the first tab's adapter is set.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        a = Robolectric.buildActivity(Carsecretary_Menu1_1Activity.class).setup().get();
        list = a.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
    }

    /** The texts of a list's rows (view id text1, or text1 and text2 joined by " | "). */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Rows built without text2 give null here, and only text1 is recorded.
            TextView t2 = v.findViewById(R.id.text2);
            rows.add(((TextView) v.findViewById(R.id.text1)).getText() + (t2 == null ? "" : " | " + t2.getText()));
        }
        return rows;
    }

    private void tab(int id) {
        ListAdapter old = list.getAdapter();
        a.findViewById(id).performClick();
        // An empty tab finishes the activity and sets no adapter, so waiting for the adapter alone
        // would never end.
        TestSupport.waitUntil(() -> list.getAdapter() != old || a.isFinishing());
    }

    private Intent tap(int row) {
        list.performItemClick(null, row, 0);
        // getNextStartedActivity removes the intent it returns, so each tap yields the intent from
        // that click, or null if none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theMainMenuOpensIt() {
        MainActivity3 main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        View icon = main.findViewById(R.id.btn_cwxm);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1,1) with the same down time make one tap on the icon.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        // Advancing the main looper by one second lets work posted by the tap run before the
        // started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Carsecretary_Menu1_1Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabListsItsTypeAndOpensItsDetailOrInstitutions() {
        assertEquals("车务小秘", text(a, R.id.text_title));
        assertEquals(List.of("机动车注册登记", "机动车转移登记", "机动车年检"), rows(list));
        // Row 0 opens the detail, which shows the row's title with its material, procedure and
        // office hours.
        Intent detail = tap(0);
        assertEquals(Carsecretary_Menu1_2Activity.class.getName(), detail.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(Carsecretary_Menu1_2Activity.class, detail).setup().get();
        assertEquals("机动车注册登记", text(d, R.id.text_title));
        assertEquals("1.机动车注册登记申请表\n2.车主身份证明\n3.购车发票", text(d, R.id.text_info));
        assertEquals("1.查验车辆\n2.交验资料\n3.选号缴费\n4.领取号牌和行驶证", text(d, R.id.text_app));
        assertEquals("工作日 9:00-17:00", text(d, R.id.text_time));

        // Each tab reloads the list with its own type; menu2 gives the two driving-licence rows.
        tab(R.id.menu2);
        assertEquals(List.of("驾驶证换证", "驾驶证补证"), rows(list));
        detail = tap(1);
        assertEquals(Carsecretary_Menu2_2Activity.class.getName(), detail.getComponent().getClassName());
        d = Robolectric.buildActivity(Carsecretary_Menu2_2Activity.class, detail).setup().get();
        assertEquals("1.身份证明\n2.驾驶证遗失声明", text(d, R.id.text_info));

        tab(R.id.menu3);
        assertEquals(List.of("检测站信息", "车管所信息"), rows(list));
        // In the third tab the row position chooses the screen: row 0 opens the inspection
        // stations and row 1 the vehicle offices.
        assertEquals(Carsecretary_Menu3_1Activity.class.getName(), tap(0).getComponent().getClassName());
        assertEquals(Carsecretary_Menu4_1Activity.class.getName(), tap(1).getComponent().getClassName());
        tab(R.id.menu1);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aTabWithNoRowsSaysSoAndCloses() {
        // Opens the database the activity reads and deletes every TrafficInformation row of type
        // "2", the type behind menu2.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("config.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("TrafficInformation", "type=?", new String[] {"2"});
        db.close();
        tab(R.id.menu2);
        // With no rows the tab shows 查無資料 and finishes the activity, which is why tab also stops
        // waiting on isFinishing.
        assertEquals("查無資料", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
