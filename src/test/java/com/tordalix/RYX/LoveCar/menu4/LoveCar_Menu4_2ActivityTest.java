/*
 * Checks that the designated-driver list for city 440100, which has no drivers, shows the no-data
 * toast and finishes. The shared open helper returns as soon as the screen is finishing, so the
 * toast can be read at once.
 */
package com.tordalix.RYX.LoveCar.menu4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordalix.RYX.LoveCar.menu1.LoveCar_Menu1_2ActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoveCar_Menu4_2ActivityTest {
    @Test
    public void noDesignatedDriversInTheCitySaysSoAndCloses() throws Exception {
        LoveCar_Menu4_2Activity a = LoveCar_Menu1_2ActivityTest.open(LoveCar_Menu4_2Activity.class, "440100", "", "");
        assertEquals("查無資料", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
