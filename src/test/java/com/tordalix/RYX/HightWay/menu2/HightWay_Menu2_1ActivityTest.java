/*
 * Checks the expressway phone and driving-tips screen. The first tab lists three phone entries and
 * the second lists three tips, and txtKey with btn_search filters whichever tab is open. A phone
 * row asks before calling; a tip row shows its text with the line break kept.
 */
package com.tordalix.RYX.HightWay.menu2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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
public class HightWay_Menu2_1ActivityTest {
    private HightWay_Menu2_1Activity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(HightWay_Menu2_1Activity.class).setup().get();
        list = activity.findViewById(R.id.listView);
    }

    /**
     * Builds the row straight from the adapter, so a row's text is read without the list laying it
     * out.
     */
    private String text(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aRescuePhoneFoundByNameIsCalledAfterAsking() {
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.txtKey)).setText("救援");
        activity.findViewById(R.id.btn_search).performClick();
        // Searching 救援 leaves one of the three phone entries, whose number is in txt3.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("12122", text(0, R.id.txt3));
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打电话?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handler start the call before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // Unlike the station list's dial prompt, this screen places the call with ACTION_CALL.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12122", call.getDataString());
    }

    @Test
    public void drivingTipsAreSearchableByTitleWithLineBreaks() {
        activity.findViewById(R.id.tab2).performClick();
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.txtKey)).setText("隧道");
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("隧道行车", text(0, R.id.txt1));
        // The tip body keeps its leading space and the newline between its two rules.
        assertEquals(" 进入隧道前开启近光灯\n不得超车、停车", text(0, R.id.txt3));
    }
}
