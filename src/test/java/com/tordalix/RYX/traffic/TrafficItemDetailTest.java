/*
 * Opens TrafficItemDetail with a title, an optional type extra and a map of item fields. It then
 * waits for the body text that the activity fetches by id and checks the header views and the
 * parameters of the server call. With type 2 the activity shows the passed title and time and
 * fetches the body with GetAnnouncement. Without a type it takes the kind from InfoType in the
 * map: 1 gives the measures heading, a GetNews call and a hidden time line.
 */
package com.tordalix.RYX.traffic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrafficItemDetailTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    /**
     * Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at the
     * last key. A type of 0 or less leaves the extra out.
     */
    private static TrafficItemDetail open(String title, int type, String... keysAndValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficItemDetail.class)
                .putExtra("title", title).putExtra("map", map);
        if (type > 0)
            intent.putExtra("type", type);
        return Robolectric.buildActivity(TrafficItemDetail.class, intent).setup().get();
    }

    private static String text(TrafficItemDetail a, int id) {
        // Trimmed so that padding around the view text does not affect the comparisons.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void showsANoticeWithItsBody() {
        TrafficItemDetail a = open("交管通告", 2, "id", "201", "TITLE", "关于机动车尾号限行的通告", "Utc", "2026/12/01 08:00:00");
        // The body is fetched after setup, so the test waits for its text before checking the
        // rest.
        TestSupport.waitUntil(() -> text(a, R.id.text_desc).equals("工作日按尾号限行。"));
        assertEquals("交管通告", text(a, R.id.text_title));
        assertEquals("关于机动车尾号限行的通告", text(a, R.id.text_name));
        assertEquals("2026/12/01 08:00:00", text(a, R.id.text_time));
        assertEquals("201", StandInServer.last("GetAnnouncement").params.get("Id"));
    }

    @Test
    public void aTickerItemTakesItsTypeFromInfoType() {
        TrafficItemDetail a = open("交通新闻", 0, "id", "101", "TITLE", "二环高架夜间施工期间交通组织调整", "InfoType", "1");
        TestSupport.waitUntil(() -> text(a, R.id.text_desc).equals("施工期间请绕行。"));
        // This heading comes from InfoType 1, not from the title passed in.
        assertEquals("交管措施", text(a, R.id.text_title));
        assertEquals("二环高架夜间施工期间交通组织调整", text(a, R.id.text_name));
        assertEquals(View.GONE, a.findViewById(R.id.text_time).getVisibility());
        assertEquals("101", StandInServer.last("GetNews").params.get("Id"));
    }
}
