/*
 * Checks the web page screen and three small widgets by putting each in a Robolectric activity and
 * reading back what it shows. The web page takes its title and address from intent extras. The
 * spinner opens a dialog kept in a static field, takes a row click and then clears that field. The
 * Banner fills a TextSwitcher in the background, and MyImageView2 sets its height from the
 * bitmap's aspect ratio.
 */
package com.tordalix.RYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The web page screen and the small widgets other screens are built from. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void theWebPageShowsItsTitleAndLoadsItsAddress() {
        // The page gets its title and address only from the "title" and "url" extras; the address
        // is checked as the WebView's last loaded URL, so setup alone must load it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebView.class)
                .putExtra("title", "客运购票").putExtra("url", "http://203.0.113.10:17071/sme/appAccess.action?appid=1");
        MyWebView page = Robolectric.buildActivity(MyWebView.class, intent).setup().get();
        assertEquals("客运购票", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        assertEquals("http://203.0.113.10:17071/sme/appAccess.action?appid=1",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theDialogSpinnerListsItsRowsAndTakesTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code with no attributes, so nothing is inflated for it.
        MySpinner spinner = new MySpinner(activity, null);
        List<HashMap<String, String>> rows = new ArrayList<>();
        // Each row is a map keyed "name"; the check on row 1 below shows the adapter binds that
        // value into tv1.
        for (String name : new String[] {"锦江区", "青羊区"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("name", name);
            rows.add(row);
        }
        spinner.setAdapter(new MySpinnerAdapter(activity, rows, 1));
        spinner.setText("请选择地区");
        // The click opens the dialog held in the static MySpinner.dialog, and the label set by
        // setText is its title.
        spinner.performClick();
        assertTrue(MySpinner.dialog.isShowing());
        ListView list = MySpinner.dialog.findViewById(R.id.formcustomspinner_list);
        assertEquals("请选择地区", ((TextView) MySpinner.dialog.findViewById(R.id.label)).getText().toString());
        // Lays out the dialog's rows so getChildAt(1) exists.
        shadowOf(list).populateItems();
        assertEquals("青羊区", ((TextView) list.getChildAt(1).findViewById(R.id.tv1)).getText().toString());
        // Choosing row 1 sets the spinner's selection to 1 and sets the static dialog field back
        // to null.
        shadowOf(list).performItemClick(1);
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(null, MySpinner.dialog);
    }

    @Test
    public void theTickerShowsItsItemsAndTheImageViewsKeepTheAspectRatio() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextSwitcher ticker = new TextSwitcher(host);
        ticker.setFactory(() -> new TextView(host));
        List<HashMap<String, String>> items = new ArrayList<>();
        HashMap<String, String> item = new HashMap<>();
        item.put("TITLE", "施工公告");
        items.add(item);
        Banner banner = new Banner();
        banner.load(host, ticker, items);
        // The banner fills the switcher in the background, so the test polls until the one item's
        // TITLE shows.
        TestSupport.waitUntil(() -> "施工公告".equals(((TextView) ticker.getCurrentView()).getText().toString()));
        banner.onDestroy();

        MyImageView2 image = new MyImageView2(host);
        image.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // The width is fixed at 600 and the height spec is 0; a 200 by 100 bitmap is 2:1, so the
        // height comes out as 600 × 100 / 200 = 300.
        image.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        assertEquals(300, image.getMeasuredHeight());
    }
}
