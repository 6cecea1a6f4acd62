/*
 * Exercises the service-area list, where header texts show the region and road, and a PullDownView
 * wraps a ListView. That ListView's HeaderViewListAdapter adds a load-more footer after the data
 * rows. Setup waits until the wrapped adapter holds the first page of ten areas. The first test
 * taps the footer to fetch page 2, checks the appended row and the recorded getServiceAreaList
 * parameters, then taps that row to start HightWay_Menu4_4Activity with the area's map. The second
 * test switches region and expects the list to reload with that region's first road.
 */
package com.tordalix.RYX.HightWay.menu4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.ui.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HightWay_Menu4_1ActivityTest {
    private HightWay_Menu4_1Activity activity;
    /**
     * The inner ListView of the PullDownView. Its adapter includes the footer as an extra
     * position.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(HightWay_Menu4_1Activity.class).setup().get();
        list = ((PullDownView) activity.findViewById(R.id.listView)).getListView();
        // The adapter stays unset until the first load finishes, which is why areas() can return
        // null during the wait.
        TestSupport.waitUntil(() -> areas() != null && areas().getCount() == 10);
    }

    private Adapter areas() {
        // Unwraps the header/footer adapter, so counts and positions cover data rows only.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String name(int position) {
        return ((TextView) areas().getView(position, null, list).findViewById(R.id.txt1)).getText().toString();
    }

    @Test
    public void aRoadsServiceAreasLoadPageByPageAndOpenTheirDetail() {
        assertEquals("粤北", text(R.id.text_1));
        assertEquals("京港澳高速粤北段", text(R.id.text_2));
        View first = areas().getView(0, null, list);
        assertEquals("太和服务区", name(0));
        // Per-service icons in a row are shown or hidden one by one, so one visible and one hidden
        // icon are both checked.
        assertEquals(View.VISIBLE, first.findViewById(R.id.hs0005).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.hs0003).getVisibility());

        // On the outer adapter, position 10 lies just past the ten data rows, so it is the footer.
        View footer = list.getAdapter().getView(10, null, list);
        footer.performClick();
        // Page 2 brings one more area: the count grows from 10 to 11, and the earlier rows keep
        // their positions.
        TestSupport.waitUntil(() -> areas().getCount() == 11);
        assertEquals("太和服务区", name(0));
        assertEquals("韶关服务区", name(10));
        assertEquals("JB", StandInServer.last("getServiceAreaList").params.get("roadCode"));
        assertEquals("2", StandInServer.last("getServiceAreaList").params.get("pageIndex"));
        // After this short page the footer is gone, so no further page can be requested.
        assertEquals(View.GONE, footer.getVisibility());

        // ListView position 10 is now the appended area. Its map travels as the serializable
        // roadMap extra.
        list.performItemClick(null, 10, 10);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HightWay_Menu4_4Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("SA21", ((HashMap<?, ?>) next.getSerializableExtra("roadMap")).get("idField"));
    }

    @Test
    public void anotherRegionListsTheServiceAreasOfItsFirstRoad() {
        // Row 2 of the shared spinner popup chooses the region. The screen then loads that
        // region's first road and its areas.
        activity.findViewById(R.id.spinner_1).performClick();
        ((ListView) activity.findViewById(R.id.list_spinner)).performItemClick(null, 2, 2);
        TestSupport.waitUntil(() -> text(R.id.text_2).equals("广深高速") && areas().getCount() == 1);
        assertEquals("珠三角", text(R.id.text_1));
        assertEquals("厚街服务区", name(0));
    }
}
