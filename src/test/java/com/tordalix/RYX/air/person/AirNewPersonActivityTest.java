/*
 * Robolectric tests for the add/edit-passenger form. The first test walks the validation, the
 * code-type popup and the gender choice, then checks both the bean returned in the result and the
 * stored row. The second test opens the form with a stored passenger and checks that saving
 * replaces that row. stored reads the table back after each save.
 */
package com.tordalix.RYX.air.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.air.AirFlow;
import com.tordalix.RYX.airbean.PersonBean;
import com.tordalix.RYX.airdb.PersonDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AirNewPersonActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the passenger rows back through queryByid and closes the database before returning
     * them.
     */
    private static ArrayList<PersonBean> stored() {
        PersonDb db = new PersonDb(RuntimeEnvironment.getApplication());
        ArrayList<PersonBean> all = db.queryByid("");
        db.close();
        return all;
    }

    @Test
    public void aNewPassengerIsCheckedSavedAndReturned() {
        AirNewPersonActivity a = Robolectric.buildActivity(AirNewPersonActivity.class).setup().get();
        // Validation runs in order, name before number, so each save attempt shows the toast for
        // the first missing field only.
        AirFlow.click(a, "完成");
        assertEquals("请填写证件姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_name)).setText("王五");
        AirFlow.click(a, "完成");
        assertEquals("请填写证件号码", ShadowToast.getTextOfLatestToast());

        // The code type shows the first option before any pick is made.
        assertEquals("身份证", ((TextView) a.findViewById(R.id.text_code_type)).getText().toString());
        a.findViewById(R.id.text_code_type).performClick();
        ((ListView) a.findViewById(R.id.pop_listview)).performItemClick(null, 1, 1);
        assertEquals("护照", ((TextView) a.findViewById(R.id.text_code_type)).getText().toString());
        ((EditText) a.findViewById(R.id.text_codeNum)).setText("E7654321");
        a.findViewById(R.id.female).performClick();
        AirFlow.click(a, "完成");

        // A valid save finishes the form with result code 1, the same code the picker test feeds
        // back.
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        PersonBean bean = (PersonBean) shadowOf(a).getResultIntent().getSerializableExtra("bean");
        assertEquals("2", bean.getCodeType());
        assertEquals("F", bean.getGender());
        // The bean carries this birthday even though the test never types one.
        assertEquals("1990-01-01", bean.getBirthDay());
        // The save reaches the table as well as the result intent.
        assertEquals("E7654321", stored().get(0).getCodeNum());
    }

    @Test
    public void editingAPassengerReplacesItsRow() {
        PersonDb db = new PersonDb(RuntimeEnvironment.getApplication());
        // The row is inserted and then read back, so the form receives the bean exactly as the
        // table returns it.
        db.insert(AirFlow.person("王五", "2", "E7654321"));
        db.close();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AirNewPersonActivity.class)
                .putExtra("person", stored().get(0));
        AirNewPersonActivity a = Robolectric.buildActivity(AirNewPersonActivity.class, edit).setup().get();
        assertEquals("护照", ((TextView) a.findViewById(R.id.text_code_type)).getText().toString());
        EditText number = (EditText) a.findViewById(R.id.text_codeNum);
        assertEquals("E7654321", number.getText().toString());
        number.setText("E0000001");
        AirFlow.click(a, "完成");
        // A single row after saving means the edit replaced the stored passenger instead of adding
        // a second one.
        assertEquals(1, stored().size());
        assertEquals("E0000001", stored().get(0).getCodeNum());
    }
}
