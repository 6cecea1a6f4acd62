/*
 * Robolectric test of the forgotten-password screen: with no phone entered it asks for one, a
 * registered phone gets an SMS with its stored password that StandInServer logs, and an unknown
 * phone shows the server's not-registered message.
 */
package com.tordalix.RYX.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MemberForgetPwdActivityTest {
    @Test
    public void aRegisteredPhoneGetsItsPasswordAndAnUnknownOneTheServersMessage() throws Exception {
        // Registers the member for the server and then clears the login flag.
        LoggedIn.as("13900000071", "T001").setLogin(false);
        MemberForgetPwdActivity a = Robolectric.buildActivity(MemberForgetPwdActivity.class).setup().get();
        LoggedIn.click(a, "寄送密码");
        assertEquals("请输入注册时使用的手机号码！", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.edit_phone)).setText("13900000071");
        LoggedIn.click(a, "寄送密码");
        TestSupport.waitUntil(() -> "寄送密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The logged SMS carries the password LoggedIn.as stored for this phone.
        assertTrue(StandInServer.LOG.contains("SMS to 13900000071: password pw1234"));

        ((EditText) a.findViewById(R.id.edit_phone)).setText("13900000079");
        LoggedIn.click(a, "寄送密码");
        TestSupport.waitUntil(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
