/*
 * Checks the used-car dealer list filtered by keyword: one match gives one data row plus the
 * footer, and the load-more footer is hidden because the first page is already short.
 */
package com.tordalix.RYX.LoveCar.menu3;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.tordalix.RYX.LoveCar.menu1.LoveCar_Menu1_2ActivityTest;
import com.tordalix.RYX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoveCar_Menu3_2ActivityTest {
    @Test
    public void listsTheUsedCarDealersMatchingTheKeyword() throws Exception {
        LoveCar_Menu3_2Activity a = LoveCar_Menu1_2ActivityTest.open(LoveCar_Menu3_2Activity.class, "", "", "斗门");
        ListView list = a.findViewById(android.R.id.list);
        assertEquals(1 + 1, list.getAdapter().getCount());
        // Dealer rows have no text3 view, so row joins just the name and the address.
        assertEquals("斗门二手车行 | 斗门区井岸镇尖峰大道3号", LoveCar_Menu1_2ActivityTest.row(list, 0));
        assertEquals(View.GONE, ((View) a.findViewById(R.id.pulldown_footer_text).getParent()).getVisibility());
    }
}
