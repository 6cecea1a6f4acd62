/*
 * Presses the sure button on each form, filling one more field before every press, and reads the
 * toast each press leaves. submit resets the toast shadow first, so a null answer means the press
 * raised no toast and the form went through. Sign-up ends with a progress dialog showing, and the
 * lost-password form simply raises nothing.
 */
package com.tordalix.RYX.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.tordalix.RYX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The passenger sign-up and lost-password forms: their checks in order, then what a complete form shows. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String submit(Activity a) {
        // Resetting first keeps an older toast from being taken as this press's answer.
        ShadowToast.reset();
        a.findViewById(R.id.btn_sure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpChecksEachFieldInTurnThenShowsTheProgressDialog() {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Each assertion names the field that is missing, and the line after it fills exactly that
        // field.
        assertEquals("請輸入暱稱", submit(a));
        type(a, R.id.txtName, "小王");
        assertEquals("請輸入郵件", submit(a));
        type(a, R.id.txtMail, "wang@example.com");
        assertEquals("請輸入密碼", submit(a));
        type(a, R.id.txtPwd, "abc123");
        assertEquals("請輸入確認密碼", submit(a));
        // A confirmation that differs in one character passes the empty check but fails the match
        // check.
        type(a, R.id.txtCPwd, "abc124");
        assertEquals("2次密码輸入不一致", submit(a));
        type(a, R.id.txtCPwd, "abc123");
        assertEquals("請輸入確認电话", submit(a));
        type(a, R.id.txtPhone, "13800000000");
        // The second radio button sets strSex to 1 and swaps img_radio2 to the selected drawable.
        a.findViewById(R.id.btn_radio2).performClick();
        assertEquals("1", a.strSex);
        assertEquals(R.drawable.taxi_radio1_btn_d,
                shadowOf(((ImageView) a.findViewById(R.id.img_radio2)).getDrawable()).getCreatedFromResId());
        // With every field valid no toast appears, and a progress dialog shows while registering.
        assertNull(submit(a));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在注册，请稍后。。。", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void lostPasswordAsksForNicknameThenPhone() {
        LostPwdActivity a = Robolectric.buildActivity(LostPwdActivity.class).setup().get();
        // The lost-password form checks the nickname before the phone, and a complete form raises
        // no toast.
        assertEquals("请输入昵称", submit(a));
        type(a, R.id.user_name, "小王");
        assertEquals("请输入您的手机号码", submit(a));
        type(a, R.id.user_phone, "13800000000");
        assertNull(submit(a));
    }
}
