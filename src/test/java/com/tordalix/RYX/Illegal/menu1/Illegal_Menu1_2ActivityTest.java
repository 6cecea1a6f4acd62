/*
 * Tests the violation results screen, which takes plate, type, chassis and engine numbers as
 * extras and fills a summary line once its lookup returns. The query helper builds the activity
 * with an empty chassis number, waits for the summary and compares it, so each call is a full,
 * separate lookup. For a known vehicle the list has one row per violation, with time and place,
 * offence, penalty and status. A vehicle with no record gets its own summary, and all mismatched
 * details share one failure summary.
 */
package com.tordalix.RYX.Illegal.menu1;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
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
public class Illegal_Menu1_2ActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    private Illegal_Menu1_2Activity query(String plate, String type, String engine, String shown) {
        Intent intent = new Intent().putExtra("carNum", plate).putExtra("car_plate", type).putExtra("chassisNum", "")
                .putExtra("engineNum", engine);
        Illegal_Menu1_2Activity activity = Robolectric.buildActivity(Illegal_Menu1_2Activity.class, intent).setup().get();
        TextView summary = activity.findViewById(R.id.txt1);
        TestSupport.waitUntil(() -> summary.getText().length() > 0);
        assertEquals(shown, summary.getText().toString());
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aVehiclesViolationsAreListed() {
        Illegal_Menu1_2Activity activity = query("A12345", "02", "123456", "共有2条违章记录");
        // The title shows the plate with 粤 added in front, the same character the query form
        // refuses in input.
        assertEquals("粤A12345", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2015-05-20 08:15  广深高速虎门段", text(row, R.id.text1));
        assertEquals("超速行驶未达20%", text(row, R.id.text2));
        assertEquals("罚款200元  扣3分", text(row, R.id.text3));
        assertEquals("未处理", text(row, R.id.text4));
    }

    @Test
    public void aCleanVehicleSaysNoneAndWrongNumbersAreRefused() {
        query("B66666", "01", "", "恭喜，您的车辆没有违章记录");
        // A wrong engine number for the right plate and type fails, and so does the right plate
        // with the wrong type, both with the same summary.
        query("A12345", "02", "999999", "查询失败，请核对车辆信息");
        query("A12345", "01", "", "查询失败，请核对车辆信息");
    }
}
