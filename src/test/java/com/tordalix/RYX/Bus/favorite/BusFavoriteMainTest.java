/*
 * One Robolectric test of the favorites screen, with BusGeocoder in place of Geocoder. It stores
 * two routes and one station through BusRouteTb. It checks the station tab: address, opening a
 * search and deleting. It checks the route tab: opening details, and dropping a route that cannot
 * be found.
 */
package com.tordalix.RYX.Bus.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Bus.BusGeocoder;
import com.tordalix.RYX.Bus.BusRouteBean;
import com.tordalix.RYX.Bus.db.BusRouteTb;
import com.tordalix.RYX.Bus.select.BusSelect;
import com.tordalix.RYX.Bus.select.BusSelectDetail;
import com.tordalix.RYX.Bus.select.BusSelectDetailTest;
import com.tordalix.RYX.Bus.select.BusSelectMapTest;
import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusGeocoder.class)
public class BusFavoriteMainTest {
    @Test
    public void savedStationsAndRoutesAreListedOpenedAndRemoved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        BusRouteTb tb = new BusRouteTb(app);
        tb.insertTB_BusRoute(BusSelectDetailTest.route16());
        BusRouteBean gone = BusSelectDetailTest.route16();
        // A copy of route16 under a new id and name, expected to be reported missing when opened.
        gone.setID("R099");
        gone.setName("99路");
        tb.insertTB_BusRoute(gone);
        tb.insertTB_BusStations(BusSelectMapTest.station("S01", "天府广场", "30.6635", "104.0725"));
        tb.close();
        BusFavoriteMain activity = Robolectric.buildActivity(BusFavoriteMain.class,
                new Intent(app, BusFavoriteMain.class).putExtra("title", "我的收藏")).setup().get();

        // Switching to the station tab must make listViewBus visible.
        activity.findViewById(R.id.lineBus).performClick();
        ListView stations = activity.findViewById(R.id.listViewBus);
        assertEquals(View.VISIBLE, stations.getVisibility());
        View row = stations.getAdapter().getView(0, null, stations);
        TextView address = row.findViewById(R.id.txt3);
        assertEquals("天府广场", ((TextView) row.findViewById(R.id.txt1)).getText().toString());
        TestSupport.waitUntil(() -> address.getText().length() > 0);
        // The coordinates are those of the 东口 result BusGeocoder gives for any name, not the
        // station's stored 30.6635,104.0725. They appear in the form getFromLocation writes,
        // between province plus sub-locality and 附近.
        assertEquals("四川省成都30.6574,104.0659附近", address.getText().toString());
        stations.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusSelect.class.getName(), next.getComponent().getClassName());
        // The station's name is passed as the key extra.
        assertEquals("天府广场", next.getStringExtra("key"));
        row.findViewById(R.id.item_img).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the confirm click, so the list reflects the
        // deletion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stations.getAdapter().getCount());

        activity.findViewById(R.id.lineRoute).performClick();
        ListView routes = activity.findViewById(R.id.listView);
        assertEquals(2, routes.getAdapter().getCount());
        routes.performItemClick(null, 0, 0);
        // The detail screen is started later, so the test waits for a queued intent; peek leaves
        // it queued for the get call below.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusSelectDetail.class.getName(), next.getComponent().getClassName());
        // The title extra given to this screen is passed through unchanged.
        assertEquals("我的收藏", next.getStringExtra("title"));
        assertEquals("R016", ((BusRouteBean) next.getSerializableExtra("busRouteBean")).getID());

        routes.performItemClick(null, 1, 1);
        // Opening 99路 must show this toast and remove its row, leaving one.
        TestSupport.waitUntil(() -> "线路不存在,请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, routes.getAdapter().getCount());
    }
}
