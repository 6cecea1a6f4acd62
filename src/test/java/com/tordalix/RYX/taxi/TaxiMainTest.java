/*
 * Tests the taxi service screen, opened as the main menu opens it with Categories 300. The screen
 * shows a fleet intro whose picture opens a gallery, and a company list that pages through a
 * footer row and opens TaxiDialog for a row. A failed intro instead offers to dial a hotline.
 * TaxiDialog and TaxiImage are also built alone from their extras. Responses come from
 * TaxiMethods.DATA, and StandInServer.last returns the latest call of a method so its parameters
 * can be checked.
 */
package com.tordalix.RYX.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.taxi.ui.TaxiDialog;
import com.tordalix.RYX.ui.PullDownView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;
import standin.TaxiMethods;

@RunWith(RobolectricTestRunner.class)
public class TaxiMainTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
    }

    /** The taxi service as the main menu opens it. */
    private TaxiMain open() {
        // Categories 300 is passed on to the company list request, as the GetBizList assertion
        // below shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxiMain.class).putExtra("Categories", "300");
        return Robolectric.buildActivity(TaxiMain.class, intent).setup().get();
    }

    @Test
    public void fleetIntroShowsTextAndItsPictureOpensTheGallery() {
        TaxiMain activity = open();
        TextView txt = activity.findViewById(R.id.txt);
        // The intro loads after setup, so the test waits for its text.
        TestSupport.waitUntil(() -> txt.getText().toString().contains("电召车队拥有出租车"));
        assertEquals("电召服务", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());

        activity.findViewById(R.id.img).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaxiImage.class.getName(), next.getComponent().getClassName());
        // The picture opens TaxiImage with the intro's picture urls as a serializable list, in
        // order.
        assertEquals(Arrays.asList("http://img.standin/taxi/fleet1.png", "http://img.standin/taxi/fleet2.png"),
                next.getSerializableExtra("urls"));
    }

    @Test
    public void aFailedIntroOffersToCallTheHotline() throws Exception {
        // Removing CDDZ from the shared content makes the intro fail. The finally block puts it
        // back so later tests see the full data.
        JSONObject content = TaxiMethods.DATA.getJSONObject("content");
        JSONObject saved = (JSONObject) content.remove("CDDZ");
        try {
            TaxiMain activity = open();
            // ProgressDialog is also an AlertDialog, so the wait skips it and holds out for a
            // showing plain dialog.
            TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否拨打962999", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent dial = shadowOf(activity).getNextStartedActivity();
            // The hotline uses ACTION_DIAL, which opens the dialler with the number rather than
            // calling it.
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:962999", dial.getDataString());
        } finally {
            content.put("CDDZ", saved);
        }
    }

    @Test
    public void companyListPagesWithMoreAndARowOpensTheCallDialog() {
        TaxiMain activity = open();
        activity.findViewById(R.id.btn_list).performClick();
        ListView list = ((PullDownView) activity.findViewById(R.id.lv_taxi)).getListView();
        // The first page holds 10 companies plus one footer row, so the count is 11.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
        assertEquals("300", StandInServer.last("GetBizList").params.get("Categories"));

        list.getAdapter().getView(10, null, list).performClick(); // the "more" footer
        // The footer loads page 2, which adds two companies: 12 plus the footer makes 13.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12 + 1);
        assertEquals("2", StandInServer.last("GetBizList").params.get("Page"));
        TextView phone = list.getAdapter().getView(0, null, list).findViewById(R.id.txt3);
        // The row shows the phone after a prefix, while the intent below carries the bare number.
        assertEquals("电话:028-85550001", phone.getText().toString());

        // Clicking a row that has a number opens TaxiDialog with name and phoneNum extras.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaxiDialog.class.getName(), next.getComponent().getClassName());
        assertEquals("蓝天出租汽车公司", next.getStringExtra("name"));
        assertEquals("028-85550001", next.getStringExtra("phoneNum"));

        list.performItemClick(null, 11, 11); // a company without a number
        // No dialog is started for that row. A toast is shown instead.
        assertEquals("号码为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCallDialogShowsTheCompanyAndDialsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxiDialog.class)
                .putExtra("phoneNum", "028-85550001").putExtra("name", "蓝天出租汽车公司");
        TaxiDialog dialog = Robolectric.buildActivity(TaxiDialog.class, intent).setup().get();
        assertEquals("蓝天出租汽车公司", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // The dialog adds its own prefix to phoneNum and dials the bare number.
        assertEquals("电话：028-85550001", ((TextView) dialog.findViewById(R.id.tv_phone)).getText().toString());
        dialog.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:028-85550001", shadowOf(dialog).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancel finishes the activity.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theGalleryShowsEachPictureFromTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxiImage.class).putExtra("urls",
                new ArrayList<>(Arrays.asList("http://img.standin/taxi/fleet1.png", "http://img.standin/taxi/fleet2.png")));
        TaxiImage activity = Robolectric.buildActivity(TaxiImage.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.guidePage);
        // The pager has one page per url.
        assertEquals(2, pager.getAdapter().getCount());
        // Pages become children only once they are laid out, and bitmaps arrive after download, so
        // the test waits for both images.
        TestSupport.waitUntil(() -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        // The first picture decodes to a bitmap 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());
    }
}
