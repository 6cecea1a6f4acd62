/*
 * A single test opens the vehicle-office list, which shows names and addresses. A tap on an office
 * with no phone number shows a toast and starts nothing.
 */
package com.tordalix.RYX.Carsecretary.menu4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.tordalix.RYX.Carsecretary.menu1.Carsecretary_Menu1_1ActivityTest;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Carsecretary_Menu4_1ActivityTest {
    @Test
    public void listsTheVehicleOfficesAndSaysWhenOneHasNoNumber() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        Carsecretary_Menu4_1Activity a = Robolectric.buildActivity(Carsecretary_Menu4_1Activity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals("车管所", Carsecretary_Menu1_1ActivityTest.text(a, R.id.text_title));
        assertEquals(List.of("珠海市车管所 | 香洲区前山明珠南路1号", "金湾车管分所 | 金湾区三灶镇金海岸大道9号"),
                Carsecretary_Menu1_1ActivityTest.rows(list));
        // Row 1 has no number, so the tap only toasts 当前手机号码为空.
        list.performItemClick(null, 1, 0);
        assertEquals("当前手机号码为空", ShadowToast.getTextOfLatestToast());
        // A null next intent shows that no call or other screen was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
