/*
 * Covers the car-service search screens built on MySpinner pickers, each opened through
 * LoveCar_Menu1_1ActivityTest.open so the shared city data is loaded first. pick drives the static
 * MySpinner.dialog: it checks the dialog's title and rows, clicks one and idles the main looper so
 * the choice takes effect. search clicks startSearch and returns the Intent it starts, whose
 * "city", "aera" and "key" extras are then checked.
 */
package com.tordalix.RYX.LoveCar.menu2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.LoveCar.menu1.LoveCar_Menu1_1ActivityTest;
import com.tordalix.RYX.LoveCar.menu3.LoveCar_Menu3_1Activity;
import com.tordalix.RYX.LoveCar.menu3.LoveCar_Menu3_2Activity;
import com.tordalix.RYX.LoveCar.menu4.LoveCar_Menu4_1Activity;
import com.tordalix.RYX.LoveCar.menu4.LoveCar_Menu4_2Activity;
import com.tordalix.RYX.MySpinner;
import com.tordalix.RYX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoveCar_Menu2_1ActivityTest {
    /** Opens a picker's dialog, checks its title and rows and picks one. */
    private static void pick(MySpinner spinner, String title, List<String> rows, int row) {
        spinner.performClick();
        // MySpinner keeps the open dialog in a static field, so the test reads the dialog of the
        // picker clicked just before.
        ListView list = MySpinner.dialog.findViewById(R.id.formcustomspinner_list);
        assertEquals(title, ((TextView) MySpinner.dialog.findViewById(R.id.label)).getText().toString());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv1)).getText().toString());
        assertEquals(rows, shown);
        list.performItemClick(null, row, 0);
        // Runs any work the click posted before the next picker is opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent search(Activity a) {
        a.findViewById(R.id.startSearch).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void thePickersAndKeywordOpenThe4sShops() throws Exception {
        LoveCar_Menu2_1Activity a = LoveCar_Menu1_1ActivityTest.open(LoveCar_Menu2_1Activity.class);
        pick(a.findViewById(R.id.city), "请选择城市", List.of("不限", "珠海", "广州", "深圳"), 1);
        // The area rows follow the city picked just before; row 3 sends 440404.
        pick(a.findViewById(R.id.aera), "请选择地区", List.of("不限", "香洲区", "斗门区", "金湾区", "高新区"), 3);
        ((EditText) a.findViewById(R.id.edit1)).setText("大众");
        Intent next = search(a);
        assertEquals(LoveCar_Menu2_2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("440400", next.getStringExtra("city"));
        assertEquals("440404", next.getStringExtra("aera"));
        assertEquals("大众", next.getStringExtra("key"));
    }

    @Test
    public void theOtherPickersOpenTheirResultScreens() throws Exception {
        // Unlike the first search screen, these start with no city, so the extras are empty.
        Intent next = search(LoveCar_Menu1_1ActivityTest.open(LoveCar_Menu3_1Activity.class));
        assertEquals(LoveCar_Menu3_2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("city"));
        next = search(LoveCar_Menu1_1ActivityTest.open(LoveCar_Menu4_1Activity.class));
        assertEquals(LoveCar_Menu4_2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("aera"));
    }
}
