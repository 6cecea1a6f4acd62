/*
 * Tests the launcher path from LoadActivity. startLoad builds the splash screen, advances past its
 * delay, waits for it to start the next screen, and checks that it finishes. On a first run the
 * databases are extracted, Activation and Startup requests are sent, and the guide opens. When the
 * IS_FIRST preference is false, the splash screen goes straight to Login without activating. The
 * guide's page and dot counts and its last page's click are tested separately.
 */
package com.tordalix.RYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import standin.StandInServer;

/** The launcher's first screens: splash, first-run guide, then Login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent startLoad() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        TestSupport.waitUntil(() -> shadowOf(load).peekNextStartedActivity() != null);
        assertTrue(load.isFinishing());
        return shadowOf(load).getNextStartedActivity();
    }

    @Test
    public void firstRunActivatesExtractsTheDatabasesAndOpensTheGuide() {
        // The call count is taken before the run so the test can wait for two new requests,
        // Activation and Startup.
        int calls = StandInServer.CALLS.size();
        Intent next = startLoad();
        assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());
        // Non-empty files at the database paths show that extraction happened on this run.
        assertTrue(app.getDatabasePath("config.db").length() > 0);
        assertTrue(app.getDatabasePath("gps.db").length() > 0);
        assertTrue(app.getDatabasePath("road.db").length() > 0);
        TestSupport.waitUntil(() -> StandInServer.CALLS.size() >= calls + 2);
        assertNotNull(StandInServer.last("Activation"));
        assertEquals("webapp", StandInServer.last("Startup").params.get("Channel"));
    }

    @Test
    public void laterRunsGoStraightToLogin() {
        // commit writes the preference synchronously, so the splash screen reads IS_FIRST as
        // false.
        app.getSharedPreferences("Activation", 0).edit().putBoolean("IS_FIRST", false).commit();
        // Clearing the calls makes a null last("Activation") prove that no activation was
        // requested on this run.
        StandInServer.CALLS.clear();
        Intent next = startLoad();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertNull(StandInServer.last("Activation"));
    }

    @Test
    public void theGuideHasTwoPagesWithDotsAndItsLastPageOpensLogin() {
        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guidePages);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) guide.findViewById(R.id.viewGroup)).getChildCount());
        // Jumps to page 1 without animation, then clicks the pager's last child view, which the
        // test expects to be that page.
        pager.setCurrentItem(1, false);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals(Login.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
