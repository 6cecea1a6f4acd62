/*
 * Drives the flight screens the way a user would, for the tests that share these steps. login puts
 * a member and the logged-in flag on the application object. search opens the results screen with
 * the same extras the search form sends. row and clickRow bind and click list rows, and click
 * presses a button found by its text. placeOrder chains these steps in order (log in, search, take
 * the first result, add a passenger, give a phone, submit) and returns the payment page intent
 * without starting it.
 */
package com.tordalix.RYX.air;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.airbean.PersonBean;
import com.tordalix.RYX.bean.UserBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** The steps the flight tests share, done through the app's screens. */
public final class AirFlow {
    private AirFlow() {
    }

    public static String today() {
        // Gives a date such as 2031-01-06, the same form the search form shows and sends, in the
        // default time zone at the moment of the call.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The member, logged in the way Login leaves the app. */
    public static SysApplication login(String phone) throws Exception {
        SysApplication app = (SysApplication) RuntimeEnvironment.getApplication();
        // Resets the app through TestSupport first, then sets the member; login("") gives a member
        // with an empty number, which the order list test uses to get a refusal.
        TestSupport.setUp(app);
        UserBean user = new UserBean();
        user.setMEMBER_NO(phone);
        app.setUserBean(user);
        app.setLogin(true);
        return app;
    }

    public static PersonBean person(String name, String codeType, String codeNum) {
        PersonBean p = new PersonBean();
        p.setName(name);
        p.setCodeType(codeType);
        p.setCodeNum(codeNum);
        // The birthday and gender are fixed, so people made here differ only in name and ID.
        p.setBirthDay("1990-01-01");
        p.setGender("M");
        return p;
    }

    /** The results screen opened as the search form opens it. */
    public static AirListActivity search(String type, String from, String to, String date, String back, String cls) throws Exception {
        // Both maps travel as Serializable extras and are read back with getSerializableExtra.
        // SearchType "S" is one-way with an empty GetBackDate, and "D" is a round trip. cls is the
        // cabin code, for example "Y" or "F".
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        HashMap<String, String> params = new HashMap<>(), clsMap = new HashMap<>();
        params.put("SearchType", type);
        params.put("DepartCity", from);
        params.put("ArriveCity", to);
        params.put("DepartDate", date);
        params.put("GetBackDate", back);
        clsMap.put("value", cls);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirListActivity.class)
                .putExtra("paramMap", params).putExtra("clsMap", clsMap).putExtra("startAddr", from).putExtra("endAddr", to);
        return Robolectric.buildActivity(AirListActivity.class, intent).setup().get();
    }

    /** The row of a list, bound as the list shows it. */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new view for the row, so this works whether
        // or not the list has been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    public static Intent clickRow(Activity a, ListView list, int position) {
        // The row view, its position and an id equal to the position go to the click. The next
        // started intent is then taken off the shadow, and it is null when the click started
        // nothing, as with a round trip's first pick.
        list.performItemClick(row(list, position), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    public static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the given text and clicks the first; if none match,
        // get(0) throws.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The member orders today's CA4101 economy (1440 + 50 + 20) for one passenger; gives the intent that opens the payment page. */
    public static Intent placeOrder(String phone) throws Exception {
        login(phone);
        AirListActivity list = search("S", "CTU", "BJS", today(), "", "Y");
        ListView listView = (ListView) list.findViewById(R.id.listView);
        // The results arrive in the background, so the test waits for at least one row before
        // clicking.
        TestSupport.waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        Intent order = clickRow(list, listView, 0);
        AirOrderCommitActivity commit = Robolectric.buildActivity(AirOrderCommitActivity.class, order).setup().get();
        commit.findViewById(R.id.btn_add_person).performClick();
        // Answers the passenger chooser as request 1 with a single "bean", the way the form adds
        // one person.
        shadowOf(commit).receiveResult(shadowOf(commit).getNextStartedActivity(), 1,
                new Intent().putExtra("bean", person("张三", "1", "510101199001011234")));
        ((EditText) commit.findViewById(R.id.edit_tel)).setText("13800000000");
        click(commit, "提交订单");
        // Submitting finishes in the background; peek waits without taking the intent, and get
        // then takes it.
        TestSupport.waitUntil(() -> shadowOf(commit).peekNextStartedActivity() != null);
        return shadowOf(commit).getNextStartedActivity();
    }
}
