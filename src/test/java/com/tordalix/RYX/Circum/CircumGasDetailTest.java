/*
 * Tests open the place detail screen with a CircumBean and check how its category shapes the
 * screen. open builds the bean, starts the screen, waits until rows are laid out and checks that
 * GetBiz was asked for the bean's ID. Category 200100 shows fuel prices and offers navigation.
 * Category 100 shows space counts, and 100101 changes the header and row labels.
 */
package com.tordalix.RYX.Circum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.route.RouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CircumGasDetailTest {
    private CircumGasDetail open(String id, String categories, String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        CircumBean bean = new CircumBean();
        bean.setID(id);
        bean.setCategories(categories);
        bean.setName(name);
        bean.setBizTel("028-85550101");
        bean.setAddr("人民南路四段12号");
        bean.setLatitude("30.6302");
        bean.setLongitude("104.0712");
        CircumGasDetail activity = Robolectric.buildActivity(CircumGasDetail.class,
                new Intent(app, CircumGasDetail.class).putExtra("map", bean)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The tests read rows with getChildAt, which only returns laid-out rows, so an adapter
        // alone is not enough.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(id, StandInServer.last("GetBiz").params.get("Id"));
        return activity;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAStationsPricesAndNavigatesToIt() throws Exception {
        CircumGasDetail activity = open("2001", "200100", "中石化人民南路加油站");
        // Searching the decor view finds ids anywhere in the window, including the title bar.
        assertEquals("中石化人民南路加油站", text(activity.getWindow().getDecorView(), R.id.text_title));
        assertEquals("028-85550101", text(activity.getWindow().getDecorView(), R.id.text_owner));
        assertEquals("24小时营业，可刷卡。", text(activity.getWindow().getDecorView(), R.id.text_desc));
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        // Each price row shows a grade followed by " : " and a value followed by " 元/升"; a fuel
        // station lists four grades.
        assertEquals("92#汽油 : ", text(list.getChildAt(0), R.id.text_name));
        assertEquals("7.52 元/升", text(list.getChildAt(0), R.id.text_value));

        // Navigation starts RouteActivity with a map extra whose Latitude and Longitude strings
        // are the bean's own values.
        activity.findViewById(R.id.btn_nav).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        HashMap<?, ?> place = (HashMap<?, ?>) route.getSerializableExtra("map");
        assertEquals("30.6302", place.get("Latitude"));
        assertEquals("104.0712", place.get("Longitude"));
    }

    @Test
    public void parkingCountsSpacesAndAnEmptyDescriptionSaysSo() throws Exception {
        CircumGasDetail activity = open("1002", "100", "新区会展中心停车场");
        // An empty description is replaced by 暂无简介 with three leading spaces.
        assertEquals("   暂无简介", text(activity.getWindow().getDecorView(), R.id.text_desc));
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Parking rows show counts followed by " 个": 1200 for the first row and 510 for the
        // second.
        assertEquals("1200 个", text(list.getChildAt(0), R.id.text_value));
        assertEquals("510 个", text(list.getChildAt(1), R.id.text_value));
    }

    @Test
    public void aCarParkOfCategory100101HasRowTexts() throws Exception {
        CircumGasDetail activity = open("1201", "100101", "火车北站停车场");
        // Category 100101 switches the header to 停车位信息 and labels rows such as 经营 : 600 个.
        assertEquals("停车位信息 : ", text(activity.getWindow().getDecorView(), R.id.text_1));
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals("经营 : ", text(list.getChildAt(0), R.id.text_name));
        assertEquals("600 个", text(list.getChildAt(0), R.id.text_value));
    }
}
