/*
 * Robolectric checks of navigation between the bicycle screens. Each button click must start the
 * expected activity. The detail screen's OK button and the route plan's back button must finish
 * their activity. The route plan list must hold seven stops.
 */
package com.tordalix.RYX.Bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Bicycle.menu1.Bicycle_1Activity;
import com.tordalix.RYX.Bicycle.menu2.Bicycle_2Activity;
import com.tordalix.RYX.Bicycle.menu2.Bicycle_2_1Activity;
import com.tordalix.RYX.Bicycle.menu2.Bicycle_2_3_1Activity;
import com.tordalix.RYX.Bicycle.menu3.Bicycle_3Activity;
import com.tordalix.RYX.Bicycle.menu3.Bicycle_3_1Activity;
import com.tordalix.RYX.Bicycle.menu4.Bicycle_4_1Activity;
import com.tordalix.RYX.Bicycle.menu4.Bicycle_4_2Activity;
import com.tordalix.RYX.Bicycle.menu4.Bicycle_4_3Activity;
import com.tordalix.RYX.Bicycle.menu4.Bicycle_route_planing;
import com.tordalix.RYX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Bicycle_mainTest {
    static void opens(Class<? extends Activity> screen, int button, Class<?> next) {
        // setup drives the activity through create, start and resume, so views and click listeners
        // exist before the click.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        a.findViewById(button).performClick();
        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity takes it from this activity's queue. If nothing was started, the
        // null fails here with NullPointerException.
        assertEquals(next.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        opens(Bicycle_main.class, R.id.bicycle_main_appointement_btn, Bicycle_1Activity.class);
        opens(Bicycle_main.class, R.id.bicycle_main_location_btn, Bicycle_2Activity.class);
        opens(Bicycle_main.class, R.id.bicycle_main_parking_btn, Bicycle_3Activity.class);
        opens(Bicycle_main.class, R.id.bicycle_main_route_plan_btn, Bicycle_4_1Activity.class);
        opens(Bicycle_2Activity.class, R.id.btn_ok, Bicycle_2_1Activity.class);
        opens(Bicycle_3Activity.class, R.id.btn_ok, Bicycle_3_1Activity.class);
        opens(Bicycle_4_1Activity.class, R.id.btn_ok, Bicycle_4_2Activity.class);
        opens(Bicycle_4_2Activity.class, R.id.btn_ok, Bicycle_4_3Activity.class);
        // This screen's OK button starts nothing and must instead close the screen.
        Activity detail = Robolectric.buildActivity(Bicycle_2_3_1Activity.class).setup().get();
        detail.findViewById(R.id.btn_ok).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theRoutePlanListsItsStopsAndGoesBack() {
        Activity plan = Robolectric.buildActivity(Bicycle_route_planing.class).setup().get();
        ListView stops = plan.findViewById(R.id.bicycle_route_planing_listview);
        // Seven rows, and the first one's bus_icon_text must read the walking step below.
        assertEquals(7, stops.getAdapter().getCount());
        // getView with a null convertView inflates a new row, so its text comes straight from the
        // adapter's data.
        assertEquals("步行15分钟至XX路", ((TextView) stops.getAdapter().getView(0, null, stops).findViewById(R.id.bus_icon_text)).getText().toString());
        plan.findViewById(R.id.btn_back).performClick();
        assertTrue(plan.isFinishing());
    }
}
