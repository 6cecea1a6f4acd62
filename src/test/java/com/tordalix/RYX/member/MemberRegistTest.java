/*
 * Walks the member sign-up form. fill types every field, the code and enter buttons are pressed,
 * and the results are read from toasts, started intents, Members.CODES, Members.BY_NO, the
 * application's user bean and MemberDb. One test follows a new member on through MemberInfor and
 * the hall to an upgrade, building each screen from the intent the previous one started. Form
 * checks answer on the click, while server answers are awaited.
 */
package com.tordalix.RYX.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Members;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MemberRegistTest {
    private SysApplication app;
    private MemberRegist a;

    /**
     * Runs before every test, so each one gets its own MemberRegist, built after TestSupport.setUp
     * has prepared the application.
     */
    @Before
    public void setUp() throws Exception {
        app = (SysApplication) RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        a = Robolectric.buildActivity(MemberRegist.class).setup().get();
    }

    /**
     * Nickname and mail are fixed here so the tests can assert them after registration. Calling
     * fill again overwrites every field.
     */
    private void fill(String phone, String pwd, String sure) {
        ((EditText) a.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_nickname)).setText("小李");
        ((EditText) a.findViewById(R.id.edit_password)).setText(pwd);
        ((EditText) a.findViewById(R.id.edit_sure)).setText(sure);
        ((EditText) a.findViewById(R.id.edit_mail)).setText("li@example.com");
    }

    @Test
    public void aNewMemberGetsACodeRegistersAndGoesOnToTheOwnerDetails() throws Exception {
        fill("13900000021", "pw2021", "pw2021");
        a.findViewById(R.id.btn_getcode).performClick();
        // The code button is disabled as soon as it is pressed, before any answer comes back.
        assertFalse(a.findViewById(R.id.btn_getcode).isClickable());
        TestSupport.waitUntil(() -> "已发送验证码到您的手机，请注意查看".equals(ShadowToast.getTextOfLatestToast()));
        // Sending a code adds an entry to Members.CODES keyed by the phone number.
        assertTrue(Members.CODES.containsKey("13900000021"));

        a.findViewById(R.id.btn_enter).performClick();
        // Registration ends by starting an activity, so the test peeks until one is queued and
        // only then consumes it.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MemberInfor.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pw2021", Members.BY_NO.get("13900000021").get("MEMBER_PSW"));
        assertEquals("小李", app.getUserBean().getMEMBER_NICKNAME());
        // Reading the member back through MemberDb by number shows that the mail was stored
        // locally too.
        assertEquals("li@example.com", new MemberDb(a).setUserByNo("13900000021").getMEMBER_EMAIL());
    }

    @Test
    public void aNewMemberUpgradesFromTheStartingLevelInTheHall() throws Exception {
        fill("13900000023", "pw2023", "pw2023");
        a.findViewById(R.id.btn_enter).performClick();
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Building MemberInfor from the started intent hands it the extras exactly as the app
        // passed them. Skipping it leads on to the hall the same way.
        MemberInfor infor = Robolectric.buildActivity(MemberInfor.class, shadowOf(a).getNextStartedActivity()).setup().get();
        infor.findViewById(R.id.btn_skip).performClick();
        MemberMainActivity hall = Robolectric.buildActivity(MemberMainActivity.class, shadowOf(infor).getNextStartedActivity()).setup().get();
        hall.findViewById(R.id.line6).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "升级成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly registered member upgrades from level T001, which is sent under the key LeveId
        // in the last MemberLevelAlter call.
        assertEquals("T001", StandInServer.last("MemberLevelAlter").params.get("LeveId"));
    }

    @Test
    public void theFormIsCheckedAndTheServersRefusalsAreShown() throws Exception {
        // An empty phone and then mismatched passwords are both reported on the click, without any
        // wait.
        fill("", "pw", "pw");
        a.findViewById(R.id.btn_enter).performClick();
        assertEquals("您未填写手机号", ShadowToast.getTextOfLatestToast());
        fill("13900000022", "pw1", "pw2");
        a.findViewById(R.id.btn_enter).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // A seven-digit phone makes the code request fail. The button is made clickable again so
        // the member can retry.
        fill("1390000", "pw1", "pw1");
        a.findViewById(R.id.btn_getcode).performClick();
        TestSupport.waitUntil(() -> "发送验证码失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.btn_getcode).isClickable());

        // Logging this number in first puts it on record, so registering it again is refused and
        // no activity starts.
        LoggedIn.as("13900000022", "T001");
        fill("13900000022", "pw1", "pw1");
        a.findViewById(R.id.btn_enter).performClick();
        TestSupport.waitUntil(() -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
