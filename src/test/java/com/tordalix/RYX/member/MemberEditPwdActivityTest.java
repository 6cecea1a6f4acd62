/*
 * Robolectric tests for changing a member's password. fill types the old, new and repeated
 * passwords and submits them. A valid change updates the server's record; an empty or mismatched
 * new password is stopped by the form, and a wrong old password is refused by the server.
 */
package com.tordalix.RYX.member;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Members;

@RunWith(RobolectricTestRunner.class)
public class MemberEditPwdActivityTest {
    private static void fill(MemberEditPwdActivity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.edit_pwd_old)).setText(old);
        ((EditText) a.findViewById(R.id.edit_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.edit_pwd_again)).setText(again);
        LoggedIn.click(a, "提交");
    }

    @Test
    public void theOldPasswordChangesToTheNewOne() throws Exception {
        LoggedIn.as("13900000061", "T001");
        MemberEditPwdActivity a = Robolectric.buildActivity(MemberEditPwdActivity.class).setup().get();
        // pw1234 is the password LoggedIn.as registers, so it passes as the old one.
        fill(a, "pw1234", "new5678", "new5678");
        TestSupport.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new5678", Members.BY_NO.get("13900000061").get("MEMBER_PSW"));
    }

    @Test
    public void theFormChecksAndAWrongOldPasswordShowsTheServersMessage() throws Exception {
        LoggedIn.as("13900000062", "T001");
        MemberEditPwdActivity a = Robolectric.buildActivity(MemberEditPwdActivity.class).setup().get();
        // An empty new password is checked before the repeat, and both form checks toast at once,
        // with no waiting.
        fill(a, "pw1234", "", "");
        assertEquals("您未填写新密码", ShadowToast.getTextOfLatestToast());
        // Matching old password but a different repeat shows the mismatch toast.
        fill(a, "pw1234", "new5678", "new0000");
        assertEquals("2次输入密码不一致", ShadowToast.getTextOfLatestToast());
        fill(a, "wrong", "new5678", "new5678");
        TestSupport.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the stored password as it was.
        assertEquals("pw1234", Members.BY_NO.get("13900000062").get("MEMBER_PSW"));
    }
}
