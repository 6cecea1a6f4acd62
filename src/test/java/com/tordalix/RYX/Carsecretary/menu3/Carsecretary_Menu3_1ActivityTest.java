/*
 * A single test opens the inspection-station list, whose rows show a name and an address joined by
 * " | ". Tapping a row asks before dialling that station's number. Confirming starts an
 * ACTION_CALL intent with a tel: URI holding the same number.
 */
package com.tordalix.RYX.Carsecretary.menu3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tordalix.RYX.Carsecretary.menu1.Carsecretary_Menu1_1ActivityTest;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Carsecretary_Menu3_1ActivityTest {
    @Test
    public void listsTheInspectionStationsAndCallsOneAfterAsking() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        Carsecretary_Menu3_1Activity a = Robolectric.buildActivity(Carsecretary_Menu3_1Activity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals("检测站", Carsecretary_Menu1_1ActivityTest.text(a, R.id.text_title));
        assertEquals(List.of("香洲机动车检测站 | 香洲区南屏科技工业园8号", "斗门机动车检测站 | 斗门区井岸镇珠峰大道66号"),
                Carsecretary_Menu1_1ActivityTest.rows(list));
        // Tapping row 1 starts no call yet; it only shows a confirmation alert that quotes the
        // number.
        list.performItemClick(null, 1, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打电话: 0756-5502002 ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button so the call intent is queued before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number matches the one quoted in the confirmation, 0756-5502002.
        assertEquals("tel:0756-5502002", call.getDataString());
    }
}
