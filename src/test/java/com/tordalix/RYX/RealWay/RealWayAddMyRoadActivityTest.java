/*
 * Tests the screen that creates, edits and deletes a saved route (name, start, destination, time
 * window and mode) stored through MyRoadDs. The first test walks the save checks in order. It
 * fills the start from a map tap and the destination from a keyword search, sets the times through
 * the TimePickerDialog, and reads the row back. The second test edits one of two stored routes,
 * hits the overlap check, saves, and then deletes from a fresh screen. RoadTests.setUp runs before
 * each test, and RoadTests.Places is installed as a shadow.
 */
package com.tordalix.RYX.RealWay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.db.MyRoadDs;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoadTests.Places.class)
public class RealWayAddMyRoadActivityTest {
    @Before
    public void setUp() throws Exception {
        RoadTests.setUp();
    }

    /**
     * saveClick is called directly with a null view. Each call checks the toast it raised before
     * the next step.
     */
    private static void save(RealWayAddMyRoadActivity a, String toast) {
        a.saveClick(null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the time dialog from the given button, sets the time and presses OK, so the screen
     * sees the same callback as a user choice.
     */
    private static void pick(RealWayAddMyRoadActivity a, int button, int hour, int minute) {
        a.findViewById(button).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches only the markers currently on screen. A missing title fails the test with that
     * title in the message.
     */
    private static Marker marker(RealWayAddMyRoadActivity a, String title) {
        for (Marker m : RoadTests.map(a).getMapScreenMarkers())
            if (m.getTitle().equals(title))
                return m;
        throw new AssertionError("no marker " + title);
    }

    /**
     * Returns every stored route. As the edit test shows, queryMyRoad lists the most recently
     * inserted route first. The cursor is closed through the same MyRoadDs before returning.
     */
    private static List<Map<String, String>> rows() {
        MyRoadDs ds = new MyRoadDs(RuntimeEnvironment.getApplication());
        Cursor c = ds.queryMyRoad();
        List<Map<String, String>> rows = ds.cursorToList(c);
        ds.close(c);
        return rows;
    }

    @Test
    public void aRouteIsCheckedAndSavedFromAMapTapAndAKeywordSearch() {
        RealWayAddMyRoadActivity a = Robolectric.buildActivity(RealWayAddMyRoadActivity.class).setup().get();
        EditText start = a.findViewById(R.id.txtQidian), end = a.findViewById(R.id.txt2);
        // The checks run in a fixed order: name, start, destination, then times. Each save stops
        // at the first empty or invalid field, so each toast names only that field.
        save(a, "路线名称不能为空");
        ((EditText) a.findViewById(R.id.txt1)).setText("上班");
        save(a, "起点不能为空");

        a.findViewById(R.id.btn_map1).performClick();
        assertEquals("在地图上选择您所需要的位置", ShadowToast.getTextOfLatestToast());
        // In picking mode, the tap places a temporary marker titled 点击选择 at the tapped point.
        RoadTests.tap(a, new LatLng(30.62, 104.0665));
        // The window of the picked point has no view of its own: its click goes to the screen's listener.
        a.onInfoWindowClick(marker(a, "点击选择"));
        // The start text is filled asynchronously with an address for the tapped point.
        TestSupport.waitUntil(() -> start.getText().length() > 0);
        assertEquals("武侯区人民南路附近", start.getText().toString());
        save(a, "目的地不能为空");

        end.setText("天府广场");
        a.findViewById(R.id.btn_map2).performClick();
        // btn_map2 searches the typed text and shows one marker per result. This search gives a
        // single marker.
        TestSupport.waitUntil(() -> RoadTests.map(a).getMapScreenMarkers().size() == 1);
        a.onInfoWindowClick(marker(a, "天府广场"));
        assertEquals("天府广场", end.getText().toString());

        // No time has been picked yet, so the time check fails even though all text fields are
        // set.
        save(a, "结束时间必须大于开始时间");
        pick(a, R.id.btn_time1, 8, 0);
        pick(a, R.id.btn_time2, 9, 0);
        assertEquals("08:00", ((Button) a.findViewById(R.id.btn_time1)).getText().toString());
        save(a, "保存成功");
        assertTrue(a.isFinishing());
        Map<String, String> row = rows().get(0);
        // The destination coordinates are those of the search result, not the typed text. Times
        // are stored as HHmm without the colon: 08:00 becomes 0800. Models is 1 when no mode was
        // changed.
        assertEquals("上班 30.6574 104.0658 0800 0900 1", row.get("Name") + " " + row.get("ToLat") + " " + row.get("ToLng") + " "
                + row.get("StartTimes") + " " + row.get("EndTimes") + " " + row.get("Models"));
    }

    @Test
    public void anEditedRouteMayNotOverlapAnotherAndCanBeDeleted() {
        MyRoadDs ds = new MyRoadDs(RuntimeEnvironment.getApplication());
        // Both routes use mode 1, with windows 0800–0900 and 1000–1100. The second insert (回家)
        // becomes row 0, the one edited below.
        ds.insertMyRoad("上班", "火车南站", "30.61", "104.0665", "天府广场", "30.6574", "104.0658", "0800", "0900", "1");
        ds.insertMyRoad("回家", "天府广场", "30.6574", "104.0658", "火车南站", "30.61", "104.0665", "1000", "1100", "1");
        ds.close();
        // The row is copied into a HashMap so it can travel as a Serializable extra.
        HashMap<String, String> second = new HashMap<>(rows().get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealWayAddMyRoadActivity.class).putExtra("dataMap", second);
        RealWayAddMyRoadActivity a = Robolectric.buildActivity(RealWayAddMyRoadActivity.class, intent).setup().get();
        assertEquals("火车南站", ((EditText) a.findViewById(R.id.txt2)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_delete).getVisibility());
        // Selects the second mode, which the save stores as Models 2.
        a.changCheckClick(a.findViewById(R.id.rb2));
        // A start of 08:30 with the kept end of 11:00 overlaps the other route's 08:00–09:00, so
        // the save is refused. A start of 09:00 only touches that route's end and is accepted.
        pick(a, R.id.btn_time1, 8, 30);
        save(a, "该时间段内已有设定，请您重新选择时间");
        pick(a, R.id.btn_time1, 9, 0);
        save(a, "保存成功");
        // The edit keeps the route at row 0 and does not add a row. After the single delete below,
        // one route is left.
        assertEquals("0900 2", rows().get(0).get("StartTimes") + " " + rows().get(0).get("Models"));

        // A second screen opened with the same dataMap shows the delete button. Pressing it
        // removes the edited route and leaves only 上班.
        RealWayAddMyRoadActivity b = Robolectric.buildActivity(RealWayAddMyRoadActivity.class, intent).setup().get();
        b.findViewById(R.id.btn_delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().size());
    }
}
