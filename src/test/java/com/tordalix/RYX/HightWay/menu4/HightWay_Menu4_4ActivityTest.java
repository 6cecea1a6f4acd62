/*
 * Opens the service-area detail with a map that holds only a name and a padded NULL phone value.
 * It checks that the phone row, the call button and both service groups are hidden.
 */
package com.tordalix.RYX.HightWay.menu4;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.tordalix.RYX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HightWay_Menu4_4ActivityTest {
    @Test
    public void aServiceAreaWithoutPhoneOrServicesHidesTheirRows() {
        HashMap<String, String> area = new HashMap<>();
        area.put("nameField", "恩平服务区");
        // The spaces around NULL mean the value must be trimmed before it is treated as no phone.
        area.put("telphoneField", " NULL ");
        HightWay_Menu4_4Activity activity = Robolectric.buildActivity(HightWay_Menu4_4Activity.class,
                new Intent().putExtra("roadMap", area)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.lineTel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_call).getVisibility());
        // The map has no service keys at all, so the whole group containers disappear, not just
        // single rows.
        assertEquals(View.GONE, activity.findViewById(R.id.line1000).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.line2000).getVisibility());
    }
}
