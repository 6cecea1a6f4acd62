/*
 * Exercises the SMS-code login screen from end to end. requestCode asks for a dynamic password
 * through GetDynPassWord and reads the issued code back from Members.CODES, and the test types it
 * into the password field before tapping login. The tests check the request button's countdown,
 * the refusal of empty and malformed numbers, and where the screen goes afterwards: MainActivity3
 * normally, or MemberMainActivity when opened with resultCode 111. They also check how the phone
 * saved under ZHHX leads to a login by itself the next time. Every test gets its own phone number,
 * so codes issued in earlier tests cannot match.
 */
package com.tordalix.RYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalix.RYX.member.MemberMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Members;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Static rather than an instance field, because JUnit builds a new test object for every test
     * and an instance counter would hand out the same number each time.
     */
    private static int next = 0;
    private String phone;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        // A seven-digit prefix plus a four-digit zero-padded counter gives eleven digits, e.g.
        // counter 2 yields 13800000002.
        phone = "1380000" + String.format("%04d", next++);
    }

    /**
     * A resultCode of 0 leaves the extra off, as when the screen is opened from the main menu; 111
     * is the value MainActivity3Test shows the member icon sending.
     */
    private Login open(int resultCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class);
        if (resultCode != 0)
            intent.putExtra("resultCode", resultCode);
        return Robolectric.buildActivity(Login.class, intent).setup().get();
    }

    /**
     * Types the number, taps the request button, waits until the server has seen a GetDynPassWord
     * call for exactly this number, and returns the code Members.CODES holds for it.
     */
    private String requestCode(Login login, String number) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(number);
        login.findViewById(R.id.tv_dynamic_pwd).performClick();
        // The Mobile parameter is matched as well, so that a request left over from before cannot
        // satisfy the wait.
        TestSupport.waitUntil(() -> StandInServer.last("GetDynPassWord") != null
                && number.equals(StandInServer.last("GetDynPassWord").params.get("Mobile")));
        return Members.CODES.get(number);
    }

    @Test
    public void anSmsCodeIsSentAndTheButtonCountsDown() {
        Login login = open(0);
        String code = requestCode(login, phone);
        assertEquals(6, code.length());
        TestSupport.waitUntil(() -> ((TextView) login.findViewById(R.id.tv_dynamic_pwd)).getText().toString().startsWith("还剩"));
        assertFalse(login.findViewById(R.id.tv_dynamic_pwd).isClickable());
    }

    @Test
    public void anEmptyOrMalformedPhoneIsRefused() {
        Login login = open(0);
        login.findViewById(R.id.tv_dynamic_pwd).performClick();
        assertEquals("您未填写手机号码", ShadowToast.getTextOfLatestToast());
        // The five-digit number does reach the server, since requestCode waits for its call, and
        // the failure toast comes from the server's refusal rather than from a check on the
        // screen.
        requestCode(login, "12345");
        TestSupport.waitUntil(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRightCodeLogsInAndOpensTheMainMenu() {
        Login login = open(0);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(requestCode(login, phone));
        login.findViewById(R.id.tv_login).performClick();
        SysApplication app = (SysApplication) login.getApplication();
        TestSupport.waitUntil(app::isLogin);
        assertEquals(phone, app.getUserBean().getMEMBER_NO());
        assertEquals(MainActivity3.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, login.getSharedPreferences("ZHHX", 0).getString("loginPhone", ""));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        Login login = open(0);
        requestCode(login, phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("000000x");
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitUntil(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SysApplication) login.getApplication()).isLogin());
    }

    @Test
    public void aLoginOpenedForTheMemberCentreOpensItAndCloses() {
        // With 111 the screen must start the member centre and finish itself instead of opening
        // the main menu.
        Login login = open(111);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(requestCode(login, phone));
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(MemberMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRememberedPhoneLogsInByItselfNextTime() {
        Login first = open(0);
        ((EditText) first.findViewById(R.id.edit_pwd)).setText(requestCode(first, phone));
        first.findViewById(R.id.tv_login).performClick();
        TestSupport.waitUntil(((SysApplication) first.getApplication())::isLogin);
        ((SysApplication) first.getApplication()).setLogin(false);

        Login again = open(0);
        assertEquals(phone, ((EditText) again.findViewById(R.id.edit_phone)).getText().toString());
        TestSupport.waitUntil(((SysApplication) again.getApplication())::isLogin);
        // The automatic login sends MEMBER_PSW 123456 inside the xmlDoc parameter instead of an
        // SMS code.
        assertTrue(StandInServer.last("Login").params.get("xmlDoc").contains("<MEMBER_PSW>123456</MEMBER_PSW>"));
    }

    @Test
    public void untickingRememberClearsTheSavedPhoneAtLogin() {
        Login login = open(0);
        // The remember box starts ticked, so one click unticks it, and the login must then leave
        // the ZHHX preferences with no entries at all.
        login.findViewById(R.id.rememberPwd).performClick();
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(requestCode(login, phone));
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitUntil(((SysApplication) login.getApplication())::isLogin);
        assertTrue(login.getSharedPreferences("ZHHX", 0).getAll().isEmpty());
    }
}
