/*
 * Tests for the owner-details screen that a logged-out member completes before entering the hall.
 * Each test gets a prepared SysApplication from LoggedIn.as and clears its login flag. fill builds
 * the activity and types the owner fields, and then either the next or the skip button is pressed.
 * The tests check the login flag, the next activity, the stored credentials and, through
 * StandInServer.CALLS, whether any request was made.
 */
package com.tordalix.RYX.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Members;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MemberInforTest {
    /**
     * Every field is valid except the frame number, so each test can choose a valid or a too-short
     * one.
     */
    private MemberInfor fill(String frameNo) {
        MemberInfor a = Robolectric.buildActivity(MemberInfor.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) a.findViewById(R.id.edit_card)).setText("510100199001011234");
        ((EditText) a.findViewById(R.id.edit_OWNER_LICNO)).setText("川A54321");
        ((EditText) a.findViewById(R.id.edit_OWNER_FRAMENO)).setText(frameNo);
        ((EditText) a.findViewById(R.id.edit_OWNER_ENGINE)).setText("B12345");
        return a;
    }

    @Test
    public void theOwnerDetailsAreSavedAndTheMemberIsLoggedIntoTheHall() throws Exception {
        SysApplication app = LoggedIn.as("13900000031", "T001");
        // Clearing the flag makes the later isLogin assertion show that this screen sets it.
        app.setLogin(false);
        MemberInfor a = fill("A12345");
        a.findViewById(R.id.btn_next).performClick();
        TestSupport.waitUntil(() -> "车主信息提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.isLogin());
        assertEquals(MemberMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE. The phone saved here is the one the member logged in with.
        assertEquals("13900000031", a.getSharedPreferences("ZHHX", 0).getString("loginPhone", null));
        // neither the member table nor the preferences keep the password itself, only the same hash
        String stored = new MemberDb(a).setUserByNo("13900000031").getMEMBER_PSW();
        // The local member table holds a 64-character value that does not contain the typed
        // password.
        assertTrue(stored.length() == 64 && !stored.contains("pw1234"));
        assertEquals(stored, a.getSharedPreferences("ZHHX", 0).getString("loginPwd", null));
        // The engine number reaches the server record, which shows the details were actually sent.
        assertEquals("B12345", Members.BY_NO.get("13900000031").get("OWNER_ENGINE"));
        // The in-memory user bean is also updated, so later screens see the ID number and plate
        // without a refetch.
        assertEquals("510100199001011234", app.getUserBean().getMEMBER_NID());
        assertEquals("川A54321", app.getUserBean().getMEMBER_LICNO());
    }

    @Test
    public void skippingLogsInWithoutSendingAndShortNumbersAreRefused() throws Exception {
        SysApplication app = LoggedIn.as("13900000032", "T001");
        app.setLogin(false);
        // The call count is taken before anything is clicked, so both the refused submit and the
        // skip must leave it unchanged.
        int calls = StandInServer.CALLS.size();
        MemberInfor a = fill("A1234");
        a.findViewById(R.id.btn_next).performClick();
        // Five characters are refused locally before any request is sent.
        assertEquals("请输入车架后6位！", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_skip).performClick();
        assertTrue(app.isLogin());
        // The default contains the password, so the assertion passes only if loginPwd was written
        // and holds something else.
        assertFalse(a.getSharedPreferences("ZHHX", 0).getString("loginPwd", "pw1234").contains("pw1234"));
        assertEquals(MemberMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(calls, StandInServer.CALLS.size());
    }
}
