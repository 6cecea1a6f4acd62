/*
 * Opens the event list and waits for its adapter to be set after the asynchronous load. It then
 * checks the row count and the text of the last row, which is the oldest since entries run newest
 * first.
 */
package com.tordalix.RYX.HightWay.other;

import static org.junit.Assert.assertEquals;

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

@RunWith(RobolectricTestRunner.class)
public class HightWay_EventActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLatestEventsAreListedNewestFirst() {
        HightWay_EventActivity activity = Robolectric.buildActivity(HightWay_EventActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Index 2 is the last of three rows, so this is the earliest event.
        assertEquals("广深高速：深圳至虎门往广州方向施工，封闭一条车道",
                ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.txt3)).getText().toString());
    }
}
