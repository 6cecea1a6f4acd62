/*
 * Tests the car-beauty result list and provides two helpers that the other result-screen tests
 * reuse. open builds a screen with the city, aera and key extras a search screen would send. row
 * turns one list row into text. The list loads ten shops a page through searchNearByComp and keeps
 * a footer row after the data. The footer's load-more view fetches the next page and is hidden
 * once a short page arrives, and tapping a row offers to dial that shop.
 */
package com.tordalix.RYX.LoveCar.menu1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoveCar_Menu1_2ActivityTest {
    /** Opens a result screen as the search screens do and waits for its first load. */
    public static <T extends Activity> T open(Class<T> screen, String city, String aera, String key) throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("city", city).putExtra("aera", aera).putExtra("key", key);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = a.findViewById(android.R.id.list);
        // The adapter counts a footer row, so a count above one means data has arrived. A screen
        // that finds nothing finishes instead, and checking isFinishing lets open return in that
        // case too.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 1 || a.isFinishing());
        return a;
    }

    /** A row's texts (text1, text2 and, where the row has it, text3) joined by " | ". */
    public static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        // Rows without a text3 view give null here and are joined from two texts only.
        TextView t3 = v.findViewById(R.id.text3);
        return ((TextView) v.findViewById(R.id.text1)).getText() + " | " + ((TextView) v.findViewById(R.id.text2)).getText()
                + (t3 == null ? "" : " | " + t3.getText());
    }

    @Test
    public void listsTheBeautyShopsTenAPageWithTheirOffersAndCallsOne() throws Exception {
        // The call count is taken before opening, so only the searchNearByComp calls made by this
        // test are examined.
        int calls = StandInServer.CALLS.size();
        LoveCar_Menu1_2Activity a = open(LoveCar_Menu1_2Activity.class, "440400", "", "");
        ListView list = a.findViewById(android.R.id.list);
        assertEquals("车之美汽车美容吉大店 | 吉大景山路12号 | 洗车八折", row(list, 0));
        assertEquals("靓车坊拱北店 | 拱北迎宾南路88号 | ", row(list, 1));
        // The clickable load-more view is the parent of the footer's text view.
        View more = (View) a.findViewById(R.id.pulldown_footer_text).getParent();
        more.performClick();
        // Twelve shops fill page 1 with ten and page 2 with two. With the footer that makes 13
        // rows, and the short second page hides the load-more view.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12 + 1 && more.getVisibility() == View.GONE);
        assertEquals("三灶汽车美容 | 三灶镇金海岸大道18号 | 镀晶特价", row(list, 10));
        List<String> pages = new ArrayList<String>();
        for (StandInServer.Call c : StandInServer.CALLS.subList(calls, StandInServer.CALLS.size()))
            if (c.method.equals("searchNearByComp"))
                pages.add(c.params.get("type") + " " + c.params.get("cityCode") + " " + c.params.get("pageSize") + " " + c.params.get("pageIndex"));
        // Each page request carries type 102, the city code, pageSize 10 and a pageIndex counting
        // from 1.
        assertEquals(List.of("102 440400 10 1", "102 440400 10 2"), pages);

        list.performItemClick(null, 5, 0); // 蓝天洗车行 has no number
        // A row with no phone number only gets this toast; no dialog is offered.
        assertEquals("当前手机号码为空", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打电话: 0756-3330101 ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained after the confirm click so the dial Intent has been started before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:0756-3330101", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
