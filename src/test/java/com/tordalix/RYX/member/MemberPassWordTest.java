/*
 * Tests for the screen where a logged-out member sets a password and then enters the hall. finish
 * builds a MemberPassWord, types the password and its confirmation, and presses the finish button.
 * One test checks the server-side update and login. The other checks that a mismatch is refused
 * and that two empty fields log in without reaching StandInServer.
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
public class MemberPassWordTest {
    private MemberPassWord finish(String pwd, String sure) {
        MemberPassWord a = Robolectric.buildActivity(MemberPassWord.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_password)).setText(pwd);
        ((EditText) a.findViewById(R.id.edit_sure)).setText(sure);
        a.findViewById(R.id.btn_finish).performClick();
        return a;
    }

    @Test
    public void theNewPasswordIsSetAndTheMemberEntersTheHall() throws Exception {
        SysApplication app = LoggedIn.as("13900000041", "T001");
        app.setLogin(false);
        MemberPassWord a = finish("set4141", "set4141");
        TestSupport.waitUntil(() -> "密码设定成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The server record stores the new password as entered.
        assertEquals("set4141", Members.BY_NO.get("13900000041").get("MEMBER_PSW"));
        // The default contains the password, so passing proves that loginPwd exists and differs
        // from it.
        assertFalse(a.getSharedPreferences("ZHHX", 0).getString("loginPwd", "set4141").contains("set4141"));
        assertTrue(app.isLogin());
        assertEquals(MemberMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoEmptyFieldsLogInWithoutACallAndDifferentOnesAreRefused() throws Exception {
        SysApplication app = LoggedIn.as("13900000042", "T001");
        app.setLogin(false);
        finish("abc", "abd");
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        // A mismatch leaves the member logged out.
        assertFalse(app.isLogin());

        int calls = StandInServer.CALLS.size();
        // Leaving both fields empty skips setting a password. Login still happens, and the
        // unchanged call count shows no request was made.
        MemberPassWord a = finish("", "");
        assertTrue(app.isLogin());
        assertEquals(MemberMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(calls, StandInServer.CALLS.size());
    }
}
