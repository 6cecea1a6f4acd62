/*
 * Checks TrafficMain's feeds: the road-flow list shown at launch, and two tabs whose rows open
 * TrafficItemDetail with a title, a type and the item map. Rows are read through row, and the
 * server requests are inspected through StandInServer.last. anEmptyFeedSaysSo replaces the
 * roadflow array in TrafficMethods.DATA, a static field shared by every test, and restores it in
 * finally so that later tests see the original rows.
 */
package com.tordalix.RYX.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.StandInServer;
import standin.TrafficMethods;

@RunWith(RobolectricTestRunner.class)
public class TrafficMainTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row view, so reading does not
     * depend on which rows are on screen. The method is package-visible because TrafficDetailTest
     * uses it too.
     */
    static String row(ListView list, int i, int id) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheirFeedsAndRowsOpenTheirDetail() {
        TrafficMain activity = Robolectric.buildActivity(TrafficMain.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("2026/12/15 08:10:00", row(list, 0, R.id.text_name));
        assertEquals("人民南路往南方向车多缓行", row(list, 0, R.id.text_content));
        // The launch feed is requested without a Page parameter, while both tabs send Page 1.
        assertFalse(StandInServer.last("GetRoadFlow").params.containsKey("Page"));
        list.performItemClick(null, 0, 0);
        // Road-flow rows start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Each entry is the expected title extra, the type, the first row's title and its id.
        String[][] tabs = {{"交管通告", "2", "关于机动车尾号限行的通告", "201"}, {"交管措施", "1", "二环高架夜间施工期间交通组织调整", "101"}};
        int[] ids = {R.id.layout1, R.id.layout2};
        for (int t = 0; t < 2; t++) {
            activity.findViewById(ids[t]).performClick();
            String title = tabs[t][2];
            // The list view is reused, so the wait is for the new tab's first title; waiting for a
            // row count alone could pass on the previous tab's rows.
            TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0 && row(list, 0, R.id.text_content).equals(title));
            assertEquals("1", StandInServer.last(t == 0 ? "GetAnnouncementList" : "GetNewsList").params.get("Page"));
            list.performItemClick(null, 0, 0);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(TrafficItemDetail.class.getName(), next.getComponent().getClassName());
            assertEquals(tabs[t][0], next.getStringExtra("title"));
            // getIntExtra defaults to 0, so a missing type extra fails this assertion.
            assertEquals(Integer.parseInt(tabs[t][1]), next.getIntExtra("type", 0));
            assertEquals(tabs[t][3], ((HashMap<?, ?>) next.getSerializableExtra("map")).get("id"));
        }
    }

    @Test
    public void anEmptyFeedSaysSo() throws Exception {
        // Saved before the swap so the finally block can restore the shared data.
        JSONArray saved = TrafficMethods.DATA.getJSONArray("roadflow");
        TrafficMethods.DATA.put("roadflow", new JSONArray());
        try {
            Robolectric.buildActivity(TrafficMain.class).setup();
            TestSupport.waitUntil(() -> "查无资料！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TrafficMethods.DATA.put("roadflow", saved);
        }
    }
}
