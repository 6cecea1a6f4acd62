/*
 * Tests the notice list, whose rows come from table ViolationNotice in the app's config.db
 * database, plus two static pages that only need their titles. With rows present, the list shows
 * both notices. If the table is emptied first, the screen shows a toast and finishes itself.
 */
package com.tordalix.RYX.Illegal.menu3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Illegal.menu2.Illegal_Menu2_1Activity;
import com.tordalix.RYX.Illegal.menu4.Illegal_Menu4_1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Illegal_Menu3_1ActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theNoticesAreListed() {
        Illegal_Menu3_1Activity activity = Robolectric.buildActivity(Illegal_Menu3_1Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("酒驾醉驾专项整治通告",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void noNoticesSaysSoAndCloses() {
        // The table is emptied before the activity is built, so the very first load finds nothing.
        // Closing this handle happens before the screen opens the database itself.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("config.db", 0, null);
        db.delete("ViolationNotice", null, null);
        db.close();
        Illegal_Menu3_1Activity activity = Robolectric.buildActivity(Illegal_Menu3_1Activity.class).setup().get();
        // The empty result is noticed only after the load completes, so the test waits for
        // finishing instead of asserting at once.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals("查無資料", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTwoStaticPagesShowTheirTitles() {
        // For both pages only the header text is asserted, which is enough to tell which content
        // page opened.
        Activity rules = Robolectric.buildActivity(Illegal_Menu2_1Activity.class).setup().get();
        assertEquals("违法处理须知", ((TextView) rules.findViewById(R.id.text_title)).getText().toString());
        Activity phones = Robolectric.buildActivity(Illegal_Menu4_1Activity.class).setup().get();
        assertEquals("咨询电话", ((TextView) phones.findViewById(R.id.text_title)).getText().toString());
    }
}
