/*
 * Drives the toll-query screen, where three spinners choose the road, the start exit and the end
 * exit, a radio button sets the vehicle class, and the search button shows either a cost or a
 * toast. Each test builds a fresh activity after TestSupport.setUp and waits for
 * HightWay_GetHighWay_Action.roadList to fill, since the spinners have no rows before then. The
 * pick helper acts like a user: it opens a spinner, then taps a row in the popup list that all
 * spinners share. The spinners must be picked in order (road, start, end), because each one
 * refuses to open until the one before has a value.
 */
package com.tordalix.RYX.HightWay.menu3;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.HightWay.HightWay_GetHighWay_Action;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HightWay_Menu3_1ActivityTest {
    private HightWay_Menu3_1Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(HightWay_Menu3_1Activity.class).setup().get();
        // The roads load asynchronously, so picking row 0 before this wait would find an empty
        // list.
        TestSupport.waitUntil(() -> !HightWay_GetHighWay_Action.roadList.isEmpty());
    }

    /**
     * Clicking a spinner opens the popup whose ListView is R.id.list_spinner. Passing the position
     * as both index and id selects that row, as a tap would.
     */
    private void pick(int spinner, int position) {
        activity.findViewById(spinner).performClick();
        ((ListView) activity.findViewById(R.id.list_spinner)).performItemClick(null, position, position);
    }

    /**
     * Used for the cases where validation stops the search before any request, so the latest toast
     * is the whole result.
     */
    private void query(String toast) {
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTollOfTheChosenExitsAndClassIsShown() {
        pick(R.id.spinner_1, 0);
        pick(R.id.spinner_2, 0);
        // These row choices show up in the recorded request below as Start 11 and End 13.
        pick(R.id.spinner_3, 2);
        assertEquals("成绵高速", ((TextView) activity.findViewById(R.id.text_1)).getText().toString());
        assertEquals("德阳", ((TextView) activity.findViewById(R.id.text_3)).getText().toString());
        // The request records this class as CarClass 2.
        activity.findViewById(R.id.rb2).performClick();
        activity.findViewById(R.id.btn_search).performClick();
        TextView cost = activity.findViewById(R.id.txtSp);
        // The cost arrives after the CalcHighWay reply, so the test waits for any text before
        // comparing it.
        TestSupport.waitUntil(() -> cost.getText().length() > 0);
        assertEquals("48", cost.getText().toString());
        Map<String, String> call = StandInServer.last("CalcHighWay").params;
        assertEquals("11", call.get("Start"));
        assertEquals("13", call.get("End"));
        assertEquals("2", call.get("CarClass"));
    }

    @Test
    public void theQueryWaitsForRoadStartAndEndAndSameExitsHaveNoToll() {
        // With nothing picked, both searching and opening the start spinner give the road prompt.
        // The start prompt then gates the end spinner in the same way.
        query("请选择高速路段");
        activity.findViewById(R.id.spinner_2).performClick();
        assertEquals("请选择高速路段", ShadowToast.getTextOfLatestToast());
        pick(R.id.spinner_1, 0);
        query("请选择出发地");
        activity.findViewById(R.id.spinner_3).performClick();
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
        pick(R.id.spinner_2, 1);
        query("请选择目的地");
        // Start row 1 and end row 1 are the same exit. The reply then gives the no-result toast
        // instead of a cost.
        pick(R.id.spinner_3, 1);
        activity.findViewById(R.id.btn_search).performClick();
        TestSupport.waitUntil(() -> "暂无查询结果".equals(ShadowToast.getTextOfLatestToast()));
    }
}
