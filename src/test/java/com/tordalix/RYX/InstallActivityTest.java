/*
 * Drives the settings screen and its background work: offline map download with status text and
 * notification, cache size and clearing, update check, package download through DownloadService
 * and install, the rows that open other screens, logout, and the about page. The confirm helper
 * presses a dialog's neutral button and idles the main looper so posted work runs. Update tests
 * set the static CoreMethods.latestVersion and restore 1.0 in finally, so the value does not leak
 * into later tests. Robolectric only records started services, so the tests read the recorded
 * intent and run DownloadService by hand.
 */
package com.tordalix.RYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.utils.DownloadService;
import com.tordalix.RYX.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.CoreMethods;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {
    private Application app;
    /**
     * The screen under test; some tests replace it with a fresh instance.
     */
    private InstallActivity settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        settings = Robolectric.buildActivity(InstallActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * The dialogs used here keep their confirming action on the neutral button. Idling lets the
     * work that button posts reach the screen.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOfflineMapDownloadsWithItsStatusAndNotification() {
        settings.findViewById(R.id.downloadMap).performClick();
        confirm();
        // The download finishes off the main thread, so the status text is waited on until it
        // reports success.
        TestSupport.waitUntil(() -> "下载成功".equals(text(R.id.text_off_stauts)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 0 carries the finished message in its text extra.
        assertEquals("下载完成", shadowOf(nm).getNotification(0).extras.getCharSequence("android.text").toString());
        // Checks that the downloaded map is visible to the rest of the app, beyond the status
        // text.
        assertTrue(Utils.hasOfflineCity());
    }

    @Test
    public void leavingAndComingBackDuringTheMapDownloadKeepsIt() {
        // The controller is kept so this same activity can be taken through pause, stop, restart,
        // start and resume.
        ActivityController<InstallActivity> screen = Robolectric.buildActivity(InstallActivity.class).setup();
        settings = screen.get();
        settings.findViewById(R.id.downloadMap).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // At most ten queued tasks are run, and the loop stops once the status reads the preparing
        // text, so the download is caught in progress.
        for (int i = 0; i < 10 && !"准备下载".equals(text(R.id.text_off_stauts)); i++)
            shadowOf(Looper.getMainLooper()).runOneTask(); // the confirm only, not the download's steps
        assertEquals("准备下载", text(R.id.text_off_stauts));
        // After the lifecycle round trip, the screen must still show the in-progress status and
        // the download must still finish.
        screen.pause().stop().restart().start().resume();
        assertEquals("准备下载", text(R.id.text_off_stauts));
        TestSupport.waitUntil(() -> "下载成功".equals(text(R.id.text_off_stauts)));
        assertTrue(Utils.hasOfflineCity());
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        // 50 × 1024 = 51200 bytes in the cache folder, which should display as 50K.
        try (FileOutputStream out = new FileOutputStream(new File(Utils.getFileDir() + "/cache", "picture"))) {
            out.write(new byte[50 * 1024]);
        }
        // The map is downloaded first so clearing can be shown to remove it too, not only the
        // cache file.
        settings.findViewById(R.id.downloadMap).performClick();
        confirm();
        TestSupport.waitUntil(() -> "下载成功".equals(text(R.id.text_off_stauts)));
        assertEquals("50K", text(R.id.text_size));
        settings.findViewById(R.id.deleteRam).performClick();
        confirm();
        // Clearing finishes asynchronously. 0K means every counted file is gone, and the offline
        // map goes with them.
        TestSupport.waitUntil(() -> "0K".equals(text(R.id.text_size)));
        assertFalse(Utils.hasOfflineCity());
    }

    @Test
    public void aNewVersionIsDownloadedWithItsProgressAndThenInstalled() throws Exception {
        // A version above the installed 1.0 makes the check report an update.
        CoreMethods.latestVersion = "9.0";
        // The finally block restores the shared value even if the wait fails, so later tests see
        // no update.
        try {
            settings.findViewById(R.id.downLoadApk).performClick();
            TestSupport.waitUntil(() -> "有新版本，点击更新".equals(text(R.id.textVersion)));
        } finally {
            CoreMethods.latestVersion = "1.0";
        }
        // The same row, now offering the update, is tapped again. Confirming starts
        // DownloadService, which the next line reads back.
        settings.findViewById(R.id.downLoadApk).performClick();
        confirm();
        Intent download = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, which runs the download the screen
        // asked for.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> "下载完成,点击安装".equals(text(R.id.textVersion)));
        settings.findViewById(R.id.downLoadApk).performClick();
        // A third tap on the finished row starts an ACTION_VIEW intent for the downloaded package.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file at the intent's path shows the package was actually written.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void twoUpdatesInARowInstallEachItsOwnPackageOnce() {
        // Two updates in a row check that the second one neither reuses the first file nor starts
        // a second install.
        for (String version : new String[] {"2.0", "3.0"}) {
            settings = Robolectric.buildActivity(InstallActivity.class).setup().get();
            CoreMethods.latestVersion = version;
            try {
                settings.findViewById(R.id.downLoadApk).performClick();
                TestSupport.waitUntil(() -> "有新版本，点击更新".equals(text(R.id.textVersion)));
            } finally {
                CoreMethods.latestVersion = "1.0";
            }
            settings.findViewById(R.id.downLoadApk).performClick();
            confirm();
            Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            TestSupport.waitUntil(() -> "下载完成,点击安装".equals(text(R.id.textVersion)));
            settings.findViewById(R.id.downLoadApk).performClick();
            // The file name includes the version, so each round installs its own package.
            assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/RYX_" + version + ".apk"));
            // A single tap must start exactly one install; anything left from the previous round
            // would appear here.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void theUpToDateVersionIsSaid() {
        settings.findViewById(R.id.downLoadApk).performClick();
        // With latestVersion at its default 1.0, the check reports up to date both in a toast and
        // in the row text.
        TestSupport.waitUntil(() -> "已经是最新版".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最新版", text(R.id.textVersion));
    }

    @Test
    public void theRowsOpenMemberCentreShareFeedbackAndAbout() {
        settings.findViewById(R.id.menber).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(111, login.getIntExtra("resultCode", 0));
        settings.findViewById(R.id.callFriend).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        settings.findViewById(R.id.feedback).performClick();
        assertEquals(InstallCommentActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.about).performClick();
        assertEquals(InstallAboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingOutEndsTheSessionAndReturnsToTheFirstScreen() {
        // The ScreenManager stack is cleared first, so activities from earlier tests don't affect
        // which screens logout closes.
        ScreenManager.getScreenManager().popAllActivity();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        InstallActivity top = Robolectric.buildActivity(InstallActivity.class).setup().get();
        ((SysApplication) app).setLogin(true);
        top.findViewById(R.id.logout).performClick();
        confirm();
        assertFalse(((SysApplication) app).isLogin());
        // The default of true makes a missing isAuto key fail this check, so logout must actually
        // store false.
        assertFalse(app.getSharedPreferences("ZHHX", 0).getBoolean("isAuto", true));
        assertTrue(top.isFinishing());
        // Login survives, so logout closes the screen above it rather than every activity.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aboutShowsTheInstalledVersion() {
        // Only onCreate of LoadActivity runs before the about page opens, and the page's name text
        // must end in the installed 1.0.
        Robolectric.buildActivity(LoadActivity.class).create();
        InstallAboutActivity about = Robolectric.buildActivity(InstallAboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.textName)).getText().toString().endsWith("1.0"));
    }
}
