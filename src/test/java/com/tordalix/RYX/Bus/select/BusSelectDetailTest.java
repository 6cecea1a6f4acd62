/*
 * Robolectric tests drive the route detail screen through the UI. The first test opens it with the
 * bean from route16 and waits for the seven stations. It then reverses the direction, opens the
 * station map and adds the route to favourites, checking the row saved in the route table. The
 * second test reaches the detail from the trends list and the common-stop list, neither of which
 * passes a route. setUp runs before every test on the shared application context, and the static
 * helpers are reused by the other bus tests.
 */
package com.tordalix.RYX.Bus.select;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Bus.BusRouteBean;
import com.tordalix.RYX.Bus.db.BusRouteTb;
import com.tordalix.RYX.Bus.stop.BusCommonUseStop;
import com.tordalix.RYX.Bus.trends.BusTrendsMain;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusSelectDetailTest {
    /**
     * The Robolectric application is taken when the test instance is built, so setUp can pass it
     * to TestSupport.setUp before any activity starts.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(app);
    }

    /** Route 16 as getBusByWord gives it to the search screen. */
    public static BusRouteBean route16() {
        BusRouteBean bean = new BusRouteBean();
        bean.setID("R016");
        bean.setCityID("5101");
        bean.setName("16路");
        bean.setType("空调");
        bean.setPrice("2元(空调)");
        bean.setStart("人民公园");
        bean.setEnd("九眼桥");
        bean.setCompany("成都公交二公司");
        // Start and end times are joined by "|"; the detail screen shows the two halves
        // separately, 06:30 in txt3 and 21:00 in txt4.
        bean.setOperationTime("06:30|21:00");
        return bean;
    }

    /**
     * The cast is unchecked, so id must name a TextView in the activity's current layout or the
     * call throws.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aRouteListsItsStationsBothWaysAndIsAddedToFavourites() {
        BusSelectDetail activity = Robolectric.buildActivity(BusSelectDetail.class, new Intent(app, BusSelectDetail.class)
                .putExtra("title", "公交查询").putExtra("busRouteBean", route16())).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Stations arrive asynchronously, so the test polls until all seven rows are present
        // before reading any of them.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 7);
        assertEquals("16路", text(activity, R.id.txt1));
        assertEquals("06:30", text(activity, R.id.txt3));
        assertEquals("21:00", text(activity, R.id.txt4));
        assertEquals("人民公园", BusSelectTest.row(list, 0, R.id.bus_icon_text));

        // btn_2 selects the reverse direction: its text takes the highlight colour and the first
        // row becomes the former terminus, 九眼桥.
        activity.findViewById(R.id.btn_2).performClick();
        assertEquals(Color.parseColor("#1B9ACE"), ((Button) activity.findViewById(R.id.btn_2)).getCurrentTextColor());
        assertEquals("九眼桥", BusSelectTest.row(list, 0, R.id.bus_icon_text));
        // Row 0 of the reversed list is sent to the map as position 6, that is 7 − 1 − 0, together
        // with all seven stations.
        list.performItemClick(null, 0, 0);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusSelectMap.class.getName(), map.getComponent().getClassName());
        assertEquals(6, map.getIntExtra("position", -1));
        assertEquals(7, ((List<?>) map.getSerializableExtra("stations")).size());

        // Adding to favourites shows the success message in an alert and stores exactly one row
        // keyed by city 5101 and route R016.
        activity.findViewById(R.id.btn_favorite).performClick();
        assertEquals(app.getString(R.string.log_addFav_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, new BusRouteTb(app).selectTB_BusRoute("5101", "R016").getCount());
    }

    @Test
    public void trendsAndCommonStopRowsOpenTheDetailWithoutARoute() {
        Activity trends = Robolectric.buildActivity(BusTrendsMain.class).setup().get();
        ListView rows = trends.findViewById(R.id.listView);
        assertEquals(9, rows.getAdapter().getCount());
        // Row 3 of the nine trend rows starts the detail; that intent is handed straight to a new
        // detail activity.
        rows.performItemClick(null, 3, 3);
        Intent intent = shadowOf(trends).getNextStartedActivity();
        BusSelectDetail detail = Robolectric.buildActivity(BusSelectDetail.class, intent).setup().get();
        // With no route there are no rows to wait for, so readiness is the getData task reaching
        // FINISHED. After that the header is empty, the list has no rows and the favourite button
        // is hidden.
        TestSupport.waitUntil(() -> detail.getData.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("公交动态", text(detail, R.id.text_title));
        assertEquals("", text(detail, R.id.txt1));
        assertEquals(0, ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_favorite).getVisibility());

        Activity common = Robolectric.buildActivity(BusCommonUseStop.class).setup().get();
        ((ListView) common.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        intent = shadowOf(common).getNextStartedActivity();
        // Rows from the common-stop list send the title 我的收藏, and the detail hides its title-bar
        // favourite button for them.
        assertEquals("我的收藏", intent.getStringExtra("title"));
        BusSelectDetail fromFavourites = Robolectric.buildActivity(BusSelectDetail.class, intent).setup().get();
        assertEquals(View.GONE, fromFavourites.findViewById(R.id.btn_title_favorite).getVisibility());
    }
}
