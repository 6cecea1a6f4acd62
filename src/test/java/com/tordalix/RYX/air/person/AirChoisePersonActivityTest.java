/*
 * Robolectric tests for the passenger picker. setUp seeds the passenger table with two rows. The
 * first test opens the picker with one of those passengers already chosen, then works its ticks,
 * the new-passenger result and the confirm button. The second test checks how PersonBean equality
 * behaves across serialization and after an edit.
 */
package com.tordalix.RYX.air.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AirChoisePersonActivityTest {
    @Before
    public void setUp() throws Exception {
        // TestSupport prepares the application before the database is opened, so both inserted
        // rows go into the app it has just set up.
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        // Two rows are stored, code type 1 first and code type 2 second; the picker lists them in
        // this order, at positions 0 and 1.
        PersonDb db = new PersonDb(RuntimeEnvironment.getApplication());
        db.insert(AirFlow.person("张三", "1", "510101199001011234"));
        db.insert(AirFlow.person("李四", "2", "E1234567"));
        db.close();
    }

    /**
     * Reads which drawable resource the row's img_remove icon was created from, so a test can tell
     * the ticked image img_air_choise_d from the unticked img_air_choise_u.
     */
    private static int tick(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_remove)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theChosenShowTickedAndTheTicksGoBack() {
        ArrayList<PersonBean> chosen = new ArrayList<>();
        chosen.add(AirFlow.person("张三", "1", "510101199001011234"));   // a copy, as the order form passes it
        // The chosen list travels under the personList key, the same key the picker uses for the
        // list it returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirChoisePersonActivity.class).putExtra("personList", chosen);
        AirChoisePersonActivity a = Robolectric.buildActivity(AirChoisePersonActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView);
        // Only the row whose passenger equals a chosen one starts ticked; the other row starts
        // unticked.
        View zhang = AirFlow.row(list, 0), li = AirFlow.row(list, 1);
        assertEquals(R.drawable.img_air_choise_d, tick(zhang));
        assertEquals(R.drawable.img_air_choise_u, tick(li));

        // a passenger saved again under the same name is not listed twice
        a.findViewById(R.id.newPerson).performClick();
        // Hands the started new-passenger screen's intent back with result code 1 and a bean whose
        // name matches a listed row but whose number differs; the count staying at 2 shows it
        // replaced that row instead of adding one.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1,
                new Intent().putExtra("bean", AirFlow.person("李四", "2", "E7777777")));
        assertEquals(2, list.getAdapter().getCount());

        // The second row is looked up again after the list changed.
        li = AirFlow.row(list, 1);
        // Tapping a tick toggles it, so the second passenger becomes chosen and the first is
        // dropped; the returned list therefore holds only the second.
        li.findViewById(R.id.img_remove).performClick();
        zhang.findViewById(R.id.img_remove).performClick();
        // img_change opens the edit screen with the row's passenger under the person extra.
        zhang.findViewById(R.id.img_change).performClick();
        assertEquals("张三", ((PersonBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("person")).getName());
        AirFlow.click(a, "确定");
        // Confirming returns result code 2 with the chosen list under personList; its single entry
        // shows both toggles took effect.
        assertEquals(2, shadowOf(a).getResultCode());
        ArrayList<?> back = (ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("personList");
        assertEquals(1, back.size());
        assertEquals("李四", ((PersonBean) back.get(0)).getName());
    }

    @Test
    public void passengersAreEqualWhenTheyNameTheSamePerson() throws Exception {
        PersonBean zhang = AirFlow.person("张三", "1", "510101199001011234");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(zhang);   // as it travels in an Intent
        assertEquals(zhang, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
        assertEquals(zhang, AirFlow.person("张三", "2", "E0000001"));   // edited: still the same row of TB_Person
        // Equal beans must share a hash code, so hash-based lookups find the edited passenger as
        // well.
        assertEquals(zhang.hashCode(), AirFlow.person("张三", "2", "E0000001").hashCode());
        // The same code type and number under another name is not equal, so equality here goes by
        // the name.
        assertNotEquals(zhang, AirFlow.person("李四", "1", "510101199001011234"));
    }
}
