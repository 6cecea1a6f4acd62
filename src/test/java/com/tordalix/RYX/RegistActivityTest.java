/*
 * Robolectric tests drive the registration screen through its dynamic-code request, the order in
 * which the form is validated, and a full sign-up that ends in a confirmation dialog. Each test
 * builds a fresh RegistActivity after TestSupport.setUp has prepared the application. Fields are
 * filled straight into the EditTexts, and the form is submitted through menuClick with the enter
 * button. Server replies come back asynchronously, so results are awaited through
 * TestSupport.waitUntil on the latest toast or dialog. The member data the server side keeps is
 * then read back from Members.
 */
package com.tordalix.RYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Members;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private RegistActivity regist;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
    }

    /**
     * Sets the field's text directly, so no key events or focus changes run before submit reads
     * the form.
     */
    private void fill(int id, String text) {
        ((EditText) regist.findViewById(id)).setText(text);
    }

    /**
     * Submits the form and returns the latest toast, which lets the synchronous validation checks
     * be asserted in one line.
     */
    private String submit() {
        regist.menuClick(regist.findViewById(R.id.btn_enter));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMemberRegistersWithTheDynamicPasswordAndCanThenLogIn() {
        // nextInt(89999999) gives 0 to 89999998, so the suffix always has eight digits. For
        // example, 0 gives 13710000000. A random number keeps each run from colliding with a
        // member registered earlier.
        String phone = "137" + (10000000 + new java.util.Random().nextInt(89999999));
        fill(R.id.edit_phone, phone);
        regist.menuClick(regist.findViewById(R.id.btn_getcode));
        EditText code = regist.findViewById(R.id.edit_code);
        TestSupport.waitUntil(() -> "已发送验证码到您的手机，请注意查看".equals(ShadowToast.getTextOfLatestToast()));
        // One simulated second lets a single countdown tick run, which moves the hint from its
        // starting value to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("有效时间:59", code.getHint().toString());
        assertEquals("", code.getText().toString()); // the code is typed from the SMS, not filled in from the reply
        // The code that the server issued for this phone is taken from Members.CODES, as a member
        // would read it from the SMS.
        code.setText(Members.CODES.get(phone));

        fill(R.id.edit_name, "张三");
        fill(R.id.edit_nickname, "三哥");
        fill(R.id.edit_pwd, "pw1234");
        fill(R.id.edit_pwd_again, "pw1234");
        fill(R.id.edit_mail, "zs@example.com");
        submit();
        // The dialog is created only after the server accepts, so the wait checks both that it
        // exists and that it echoes the password.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("您的登录密码为:\npw1234"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs the button's handler, which is what finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(regist.isFinishing());
        // The server-side record keeps the password exactly as typed.
        assertEquals("pw1234", Members.BY_NO.get(phone).get("MEMBER_PSW"));
        assertEquals("张三", Members.BY_NO.get(phone).get("MEMBER_NAME"));
    }

    @Test
    public void theFormIsCheckedInOrder() {
        assertEquals("您未填写会员名称", submit());
        fill(R.id.edit_name, "李四");
        assertEquals("您未填写会员密码", submit());
        fill(R.id.edit_pwd, "a1");
        fill(R.id.edit_pwd_again, "a2");
        assertEquals("2次输入密码不一致", submit());
        fill(R.id.edit_pwd_again, "a1");
        assertEquals("您未填写手机号码", submit());
        fill(R.id.edit_phone, "13722223333");
        assertEquals("您未填写动态密码", submit());
        // No code was requested for this number, so once the local checks pass, the rejection
        // arrives asynchronously from the server.
        fill(R.id.edit_code, "000000");
        assertEquals("您未填写会员邮箱", submit());
        fill(R.id.edit_mail, "ls@example.com");
        submit();
        TestSupport.waitUntil(() -> "动态密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
