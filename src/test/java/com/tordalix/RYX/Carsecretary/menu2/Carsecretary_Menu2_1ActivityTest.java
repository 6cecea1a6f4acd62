/*
 * A single test opens the driving-licence list on its own and checks that it lists the same two
 * rows as the menu2 tab. Tapping a row opens the shared detail screen and passes the row's data as
 * the dataMap extra, whose title matches the row text.
 */
package com.tordalix.RYX.Carsecretary.menu2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tordalix.RYX.Carsecretary.menu1.Carsecretary_Menu1_1ActivityTest;
import com.tordalix.RYX.Carsecretary.menu1.Carsecretary_Menu1_2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Carsecretary_Menu2_1ActivityTest {
    @Test
    public void listsTheDrivingLicenceItemsAndOpensOne() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        Carsecretary_Menu2_1Activity a = Robolectric.buildActivity(Carsecretary_Menu2_1Activity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // Rows load asynchronously, so the test waits for the adapter before reading them.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("驾驶证换证", "驾驶证补证"), Carsecretary_Menu1_1ActivityTest.rows(list));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Carsecretary_Menu1_2Activity.class.getName(), next.getComponent().getClassName());
        // The extra is read as a HashMap, and its title entry carries the tapped row's text.
        assertEquals("驾驶证换证", ((HashMap<?, ?>) next.getSerializableExtra("dataMap")).get("title"));
    }
}
