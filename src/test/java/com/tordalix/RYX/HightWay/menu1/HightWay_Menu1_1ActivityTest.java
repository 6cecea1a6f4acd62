/*
 * Exercises the expressway road search screen: keyword search, the city-pair tab, the event ticker
 * and the more panel. Each is checked by the rows it lists or the activity it starts. One test
 * queries RoadMapping directly to pin down the stored city-name form. The tab test finds roads
 * even though its labels lack that form.
 */
package com.tordalix.RYX.HightWay.menu1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.HightWay.db.RoadMapping;
import com.tordalix.RYX.HightWay.menu3.HightWay_Menu3_1Activity;
import com.tordalix.RYX.HightWay.other.HightWay_EventActivity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HightWay_Menu1_1ActivityTest {
    private HightWay_Menu1_1Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(HightWay_Menu1_1Activity.class).setup().get();
    }

    /**
     * Builds the row view straight from the adapter with no recycled view, so text can be read
     * even from rows the list never laid out.
     */
    private String row(int position, int id) {
        ListView list = activity.findViewById(R.id.listView);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void keywordSearchListsMatchingRoadsAndARoadOpensItsDiagram() {
        AutoCompleteTextView key = activity.findViewById(R.id.txtKey);
        // The keyword field's suggestions hold four entries before any typing.
        assertEquals(4, key.getAdapter().getCount());
        key.setText("广深");
        activity.findViewById(R.id.btn_search).performClick();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("广深高速", row(0, R.id.txt1));
        assertEquals("G4", row(0, R.id.txt2));

        // Clicking position 0 must start the diagram screen with that road's map, whose code is
        // GS.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HightWay_Menu1_2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("GS", ((HashMap<?, ?>) next.getSerializableExtra("roadMap")).get("roadCodeField"));
    }

    @Test
    public void theTickerShowsTheLatestEventAndOpensTheEventList() {
        TextView marq = activity.findViewById(R.id.marqText);
        // The ticker text arrives after setup, so the test waits for it to be non-empty.
        TestSupport.waitUntil(() -> marq.getText().length() > 0);
        assertEquals("京港澳高速粤北段：韶关至英德往广州方向车多缓行", marq.getText().toString());
        marq.performClick();
        assertEquals(HightWay_EventActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCityPairListsItsRoads() {
        activity.findViewById(R.id.tab2).performClick();
        // Both city pickers share this one list. Items picked after spinner_1 fill text_1, and
        // items picked after spinner_2 fill text_2.
        ListView cities = activity.findViewById(R.id.list_spinner);
        activity.findViewById(R.id.spinner_1).performClick();
        cities.performItemClick(null, 0, 0);
        activity.findViewById(R.id.spinner_2).performClick();
        // Position 3 is 汕头, and the pair 广州–汕头 yields exactly two roads, in this order.
        cities.performItemClick(null, 3, 3);
        assertEquals("广州", ((TextView) activity.findViewById(R.id.text_1)).getText().toString());
        assertEquals("汕头", ((TextView) activity.findViewById(R.id.text_2)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("广深高速", row(0, R.id.txt1));
        assertEquals("深汕高速", row(1, R.id.txt1));
    }

    @Test
    public void cityPairsAreStoredWithShiAndCitiesWithout() {
        RoadMapping roads = new RoadMapping(activity);
        List<Map<String, String>> found = roads.getRoadMappingByStartAndEndCity("广州市", "深圳市");
        assertEquals(1, found.size());
        assertEquals("GS", found.get(0).get("RoadCode"));
        assertTrue(roads.getRoadMappingByStartAndEndCity("广州", "深圳").isEmpty());
        assertTrue(roads.getRoadMappingByStartAndEndCity("深圳市", "韶关市").isEmpty());
        roads.close();
    }

    @Test
    public void theMorePanelOpensTheOtherExpresswayScreens() {
        View more = activity.findViewById(R.id.line_more);
        // The more button shows line_more; choosing an entry both hides it again and starts the
        // linked screen.
        activity.findViewById(R.id.img_more).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        activity.findViewById(R.id.main_more_menu3).performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(HightWay_Menu3_1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
