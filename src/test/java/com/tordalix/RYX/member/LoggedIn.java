/*
 * Helpers for the member-screen tests: as registers a member record in Members.BY_NO and puts a
 * matching UserBean on the app with login on, and click taps a view found by its text.
 */
package com.tordalix.RYX.member;

import android.app.Activity;
import android.view.View;

import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.bean.UserBean;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Members;

/** A member the stand-in server knows, logged in on the app the way Login leaves it. */
final class LoggedIn {
    private LoggedIn() {
    }

    static SysApplication as(String phone, String level) throws Exception {
        SysApplication app = (SysApplication) RuntimeEnvironment.getApplication();
        // TestSupport.setUp runs first, so the member record and the user are set on a freshly
        // prepared app.
        TestSupport.setUp(app);
        // The record is keyed by the phone, which also serves as the member number; pw1234 is the
        // old password the password tests expect.
        Map<String, String> m = new LinkedHashMap<>();
        m.put("MEMBER_NO", phone);
        m.put("MEMBER_NAME", "张三");
        m.put("MEMBER_PSW", "pw1234");
        m.put("LEVEL_ID", level);
        Members.BY_NO.put(phone, m);
        UserBean user = new UserBean();
        user.setMEMBER_NO(phone);
        user.setMEMBER_MOBILE(phone);
        user.setMEMBER_NAME("张三");
        user.setMEMBER_OWNERS("");
        user.setMEMBER_PSW("pw1234");
        user.setLEVEL_ID(level);
        app.setUserBean(user);
        app.setLogin(true);
        return app;
    }

    /** Clicks the view of the screen that shows this text. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; a text that isn't shown throws IndexOutOfBoundsException, and a
        // text shown twice clicks whichever view the tree search finds first.
        found.get(0).performClick();
    }
}
