/*
 * Tests the violation query form. Three EditTexts hold the plate, chassis and engine numbers, a
 * spinner sets the vehicle type, and the find button starts Illegal_Menu1_2Activity for a result
 * with these values as extras. A plate that contains 粤 is refused with a toast and nothing is
 * started. Reset clears the texts and the type label, after which the type goes out as an empty
 * string.
 */
package com.tordalix.RYX.Illegal.menu1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Illegal_Menu1_1ActivityTest {
    private Illegal_Menu1_1Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Illegal_Menu1_1Activity.class).setup().get();
    }

    /**
     * Sets the text directly; validation happens only when find is pressed.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theQueryOpensTheResultsWithThePlateTypeAndNumbers() {
        type(R.id.edit1, "A12345");
        type(R.id.edit2, "123456");
        type(R.id.edit3, "0123456");
        // Popup row 1 is the type that the intent later carries as car_plate 02.
        activity.findViewById(R.id.spinner_1).performClick();
        ((ListView) activity.findViewById(R.id.list_spinner)).performItemClick(null, 1, 1);
        assertEquals("小型汽车", ((TextView) activity.findViewById(R.id.text_1)).getText().toString());
        activity.findViewById(R.id.illegal_find).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Illegal_Menu1_2Activity.class.getName(), next.intent.getComponent().getClassName());
        // Request code 1 marks this query when its result comes back.
        assertEquals(1, next.requestCode);
        assertEquals("A12345", next.intent.getStringExtra("carNum"));
        assertEquals("02", next.intent.getStringExtra("car_plate"));
        assertEquals("123456", next.intent.getStringExtra("chassisNum"));
        assertEquals("0123456", next.intent.getStringExtra("engineNum"));
    }

    @Test
    public void aPlateWithYueIsRefusedAndResetClearsTheForm() {
        type(R.id.edit1, "粤A12345");
        activity.findViewById(R.id.illegal_find).performClick();
        assertEquals("车牌号不允许带粤", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the refusal happens before any startActivity call.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.illegal_reset).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.edit1)).getText().toString());
        assertEquals("请选择车辆种类", ((TextView) activity.findViewById(R.id.text_1)).getText().toString());
        activity.findViewById(R.id.illegal_find).performClick();
        // After reset no type is chosen, and car_plate is sent as an empty string rather than left
        // out.
        assertEquals("", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("car_plate"));
    }
}
