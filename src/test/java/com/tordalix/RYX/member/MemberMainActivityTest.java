/*
 * Drives the member hall through Robolectric. LoggedIn.as logs a member in at a given level, the
 * activity is built and set up, and its rows are clicked while started intents, dialogs and toasts
 * are read back through shadows. The upgrade tests check two places: the user bean held by
 * SysApplication and the Members.BY_NO record. A success must change both, and a refusal must
 * change neither. The reply is not on hand when the click returns, so toasts are awaited with
 * TestSupport.waitUntil.
 */
package com.tordalix.RYX.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.tordalix.RYX.Login;
import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.air.AirOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Members;

@RunWith(RobolectricTestRunner.class)
public class MemberMainActivityTest {
    /**
     * Pops the next started intent off the shadow's queue, so each call consumes one start.
     * Calling it twice for one click would read the following start instead.
     */
    private static String next(MemberMainActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theHallShowsTheMemberOpensItsRowsAndUpgradesToSeniorForCustomising() throws Exception {
        // The member starts at level T001, and the assertions below expect T002 once the upgrade
        // is confirmed.
        SysApplication app = LoggedIn.as("13900000011", "T001");
        MemberMainActivity a = Robolectric.buildActivity(MemberMainActivity.class).setup().get();
        assertEquals("张三", ((TextView) a.findViewById(R.id.txt1)).getText().toString());
        a.findViewById(R.id.line1).performClick();
        assertEquals(MemberEditActivity.class.getName(), next(a));
        a.findViewById(R.id.line7).performClick();
        assertEquals(AirOrderListActivity.class.getName(), next(a));

        // At T001 row six does not navigate. It asks whether to upgrade, and only the positive
        // button sends the upgrade.
        a.findViewById(R.id.line6).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.menuber_dialog_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "升级成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("T002", app.getUserBean().getLEVEL_ID());
        assertEquals("T002", Members.BY_NO.get("13900000011").get("LEVEL_ID"));

        // Once the level is T002, the same row opens MenberRoadActivity directly instead of
        // showing the dialog.
        a.findViewById(R.id.line6).performClick();
        assertEquals(MenberRoadActivity.class.getName(), next(a));
    }

    @Test
    public void anUpgradeTheServerRefusesLeavesTheMemberAsHeWas() throws Exception {
        SysApplication app = LoggedIn.as("13900000012", "T001");
        // With the member record removed the upgrade call fails, so the level in the user bean
        // must stay T001.
        Members.BY_NO.remove("13900000012");
        MemberMainActivity a = Robolectric.buildActivity(MemberMainActivity.class).setup().get();
        a.findViewById(R.id.line6).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "网络不畅，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("T001", app.getUserBean().getLEVEL_ID());
    }

    @Test
    public void withoutLoginTheHallAsksForItFirst() throws Exception {
        // Setting up without LoggedIn.as leaves nobody logged in, so setup starts Login straight
        // away with a resultCode extra of 0.
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        MemberMainActivity a = Robolectric.buildActivity(MemberMainActivity.class).setup().get();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("resultCode", -1));
        // Row six checks login before anything else. It toasts and then starts a login for result
        // with request code 10008.
        a.findViewById(R.id.line6).performClick();
        assertEquals("此功能需要先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(10008, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }
}
