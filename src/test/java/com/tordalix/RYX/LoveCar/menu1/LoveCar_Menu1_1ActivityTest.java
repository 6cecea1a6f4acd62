package com.tordalix.RYX.LoveCar.menu1;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tordalix.RYX.LoveCar.LoveCar_GetCityArea_Activity;
import com.tordalix.RYX.LoveCar.LoveCar_GetCity_Activity;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.taxi.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoveCar_Menu1_1ActivityTest {
    @Test
    public void explore() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        ActivityController<LoveCar_Menu1_1Activity> c = Robolectric.buildActivity(LoveCar_Menu1_1Activity.class).setup();
        Activity first = c.get();
        TestSupport.waitUntil(() -> LoveCar_GetCity_Activity.getCityNames().length > 1 && LoveCar_GetCityArea_Activity.getCityareanamemap().size() > 3);
        TestSupport.waitUntil(() -> true);
        System.out.println("EXPLORE first=" + first + " destroyed=" + first.isDestroyed() + " ctl=" + c.get() + " current=" + ScreenManager.getScreenManager().currentActivity());
        assertEquals(4, LoveCar_GetCity_Activity.getCityNames().length);
    }
}
