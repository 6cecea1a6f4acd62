/*
 * Robolectric tests for a logged-in member's profile editor. The first test switches to the owner
 * tab, fills in the vehicle fields and checks that the change reaches the app's UserBean, the
 * server's member record and the local MemberDb. The second test checks the owner validation and a
 * refusal from the server.
 */
package com.tordalix.RYX.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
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
public class MemberEditActivityTest {
    private MemberEditActivity open() {
        return Robolectric.buildActivity(MemberEditActivity.class).setup().get();
    }

    private static void type(MemberEditActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void anOwnerSavesTheProfileOnTheServerInTheAppAndInTheLocalTable() throws Exception {
        SysApplication app = LoggedIn.as("13900000051", "T001");
        MemberEditActivity a = open();
        // The form starts from the logged-in UserBean, so the name LoggedIn set is shown.
        assertEquals("张三", ((EditText) a.findViewById(R.id.edit_name)).getText().toString());
        // The owner fields stay invisible until yesOwner is chosen.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lineOwner1).getVisibility());

        // tab3 shows its own panel and hides mainLine1.
        a.findViewById(R.id.tab3).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainLine3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mainLine1).getVisibility());
        a.findViewById(R.id.yesOwner).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lineOwner1).getVisibility());
        type(a, R.id.edit_nickname, "小张");
        type(a, R.id.edit_OWNER_LICNO, "川A12345");
        type(a, R.id.edit_OWNER_FRAMENO, "123456");
        type(a, R.id.edit_OWNER_ENGINE, "654321");
        LoggedIn.click(a, "提交");
        TestSupport.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("小张", app.getUserBean().getMEMBER_NICKNAME());
        // Choosing yesOwner is saved as MEMBER_OWNERS 1.
        assertEquals("1", app.getUserBean().getMEMBER_OWNERS());
        assertEquals("川A12345", Members.BY_NO.get("13900000051").get("OWNER_LICNO"));
        // MemberDb also keeps the engine number, read back here by member number.
        assertEquals("654321", new MemberDb(a).setUserByNo("13900000051").getOWNER_ENGINE());
    }

    @Test
    public void anOwnerNeedsNameAndPlateAndAnUnknownNumberGetsTheServersMessage() throws Exception {
        SysApplication app = LoggedIn.as("13900000052", "T001");
        MemberEditActivity a = open();
        // Server calls are counted before submitting, so the test can show that failed checks send
        // nothing.
        int calls = StandInServer.CALLS.size();
        a.findViewById(R.id.yesOwner).performClick();
        // The name is checked before the plate, and both checks stop the form before any request
        // is sent.
        type(a, R.id.edit_name, "");
        LoggedIn.click(a, "提交");
        assertEquals("您未填写姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_name, "张三");
        LoggedIn.click(a, "提交");
        assertEquals("您未填写车牌号码", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, StandInServer.CALLS.size());

        // Without the owner fields, a phone the server doesn't know is sent and the server's
        // message is shown.
        a.findViewById(R.id.noOwner).performClick();
        type(a, R.id.edit_phone, "13900000059");
        type(a, R.id.edit_nickname, "换号");
        LoggedIn.click(a, "提交");
        TestSupport.waitUntil(() -> "会员不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the UserBean's nickname stays unset.
        assertNull(app.getUserBean().getMEMBER_NICKNAME());
    }
}
