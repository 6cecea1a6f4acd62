/*
 * Tests the passenger ticket search screen. setUp opens Passenger_Menu1_1Activity and waits until
 * three station names have loaded into Passenger_GetStation_Action. Each test then may pick a
 * station from the in-screen list, types a destination and presses search. Tickets and the
 * no-result toast arrive asynchronously, so the tests wait on the result list's adapter count or
 * on the latest toast. They also check the Start parameter of the GetTickets request StandInServer
 * recorded.
 */
package com.tordalix.RYX.Passenger;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Passenger_Menu1_1ActivityTest {
    private Passenger_Menu1_1Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Passenger_Menu1_1Activity.class).setup().get();
        // getCityNames is called on the class, not the screen. Waiting for three names ensures the
        // station list is ready before any test opens the dropdown.
        TestSupport.waitUntil(() -> Passenger_GetStation_Action.getCityNames().length == 3);
    }

    /**
     * Resetting toasts first means the returned text can only come from this click. Because the
     * lookup happens right after the click, only a toast raised synchronously, such as the
     * empty-destination check, is returned. Asynchronous results must be waited for by the caller.
     */
    private String search(String destination) {
        ((EditText) activity.findViewById(R.id.text_2)).setText(destination);
        ShadowToast.reset();
        activity.findViewById(R.id.startSearch).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aStationAndDestinationListTheTickets() {
        assertEquals("客运好行", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        // spinner_1 opens the list inside linear_spinner rather than a system spinner. Picking a
        // row writes the station name into text_1 and hides that layout again.
        activity.findViewById(R.id.spinner_1).performClick();
        ListView stations = activity.findViewById(R.id.list_spinner);
        assertEquals(3, stations.getAdapter().getCount());
        stations.performItemClick(null, 0, 0);
        assertEquals("城北客运中心", ((TextView) activity.findViewById(R.id.text_1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_spinner).getVisibility());

        search("绵阳");
        ListView list = activity.findViewById(R.id.listView);
        // Start carries the code of the station picked above (row 0), not its display name.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("CB01", StandInServer.last("GetTickets").params.get("Start"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("目的地：绵阳", ((TextView) row.findViewById(R.id.text0_3)).getText().toString());
        assertEquals("绵阳平政客运站", ((TextView) row.findViewById(R.id.text0_2)).getText().toString());
        // The fare is shown in its double form, with one decimal place.
        assertEquals("55.0", ((TextView) row.findViewById(R.id.text4)).getText().toString());
    }

    @Test
    public void anEmptyDestinationOrNoTicketsSaySo() {
        // An empty destination is refused at once by a toast, so search can return it directly.
        assertEquals("请输入目的地", search(""));
        search("拉萨");
        TestSupport.waitUntil(() -> "查无资料".equals(ShadowToast.getTextOfLatestToast()));
        // With no station chosen, the request still goes out, with Start as the four-letter text
        // null. It finds no tickets.
        assertEquals("null", StandInServer.last("GetTickets").params.get("Start"));
    }

    @Test
    public void aSearchWithNoTicketsAfterAHitShowsNoRows() {
        activity.findViewById(R.id.spinner_1).performClick();
        ((ListView) activity.findViewById(R.id.list_spinner)).performItemClick(null, 2, 2); // 茶店子客运站
        search("都江堰");
        ListView list = activity.findViewById(R.id.listView);
        // The third station to this destination gives one row. The next search finds nothing, and
        // the list must be emptied rather than keep that earlier row.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        search("绵阳");
        TestSupport.waitUntil(() -> "查无资料".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }
}
