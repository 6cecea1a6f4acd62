/*
 * Walks the chain from region to road to service area to detail. Each step builds the next
 * activity from the intent the previous one started, because Robolectric records started
 * activities rather than launching them. The detail screen is checked for its title, section,
 * opening hours and which service rows are visible. Its call button must ask for confirmation
 * before a dial intent is started.
 */
package com.tordalix.RYX.HightWay.menu4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HightWay_Menu4_2ActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the count line, taps the first row and returns the intent it starts. */
    private static Intent openFirst(Activity a, String count) {
        // The count line is filled only after the list loads, so it also signals that row 0
        // exists.
        TestSupport.waitUntil(() -> text(a, R.id.txt1).equals(count));
        ((ListView) a.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Reading the next started intent removes it from the shadow's queue, so each call returns
        // the intent of its own tap.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aRegionsRoadListsItsServiceAreasAndOneShowsItsServicesAndCalls() {
        Activity roads = Robolectric.buildActivity(HightWay_Menu4_2Activity.class,
                new Intent().putExtra("title", "珠三角").putExtra("areaId", "1")).setup().get();
        assertEquals("珠三角", text(roads, R.id.text_title));
        // One road is expected for area 1, then one service area on that road.
        Activity areas = Robolectric.buildActivity(HightWay_Menu4_3Activity.class, openFirst(roads, "共有1个路段")).setup().get();
        assertEquals("广深高速", text(areas, R.id.text_title));
        Activity area = Robolectric.buildActivity(HightWay_Menu4_4Activity.class, openFirst(areas, "共有1个服务区")).setup().get();

        assertEquals("厚街服务区", text(area, R.id.text_title));
        assertEquals("广深高速东莞厚街段", text(area, R.id.txt1));
        assertEquals("24小时", text(area, R.id.txt1000));
        assertEquals("08:00-22:00", text(area, R.id.txt1002));
        // Service rows inside each group are shown or hidden separately, so a visible row and a
        // hidden row are both checked in each group.
        assertEquals(View.VISIBLE, area.findViewById(R.id.line1001).getVisibility());
        assertEquals(View.GONE, area.findViewById(R.id.line1003).getVisibility());
        assertEquals(View.VISIBLE, area.findViewById(R.id.line2001).getVisibility());
        assertEquals(View.GONE, area.findViewById(R.id.line2003).getVisibility());
        area.findViewById(R.id.btn_call).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打电话?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dial intent is started from the dialog's click handling, so pending main-looper work
        // runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:0769-00000001", shadowOf(area).getNextStartedActivity().getDataString());
    }
}
