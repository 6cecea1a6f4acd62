/*
 * Drives the download dialog under Robolectric. open() starts it with a file name, URL and title,
 * presses OK, and then builds DownloadService by hand from the intent the dialog fired. Each test
 * then waits for one outcome: a full bar and one ACTION_VIEW to the saved file, a failure toast,
 * or a closed dialog.
 */
package com.tordalix.RYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalix.RYX.RealWay.DownloadDialog;
import com.tordalix.RYX.utils.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    private Application app;
    /**
     * Set by open() so that a later test can ask whether the service stopped itself; cancelCloses
     * never calls open() and leaves it null.
     */
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
    }

    /**
     * Every caller depends on two checks here: the title extra must reach tv_title, and OK must
     * show download_layout before any service runs.
     */
    private DownloadDialog open(String url) {
        Intent intent = new Intent(app, DownloadDialog.class)
                .putExtra("fileName", "bashi.apk").putExtra("downloadUrl", url).putExtra("titleStr", "公交地铁");
        DownloadDialog dialog = Robolectric.buildActivity(DownloadDialog.class, intent).setup().get();
        assertEquals("公交地铁", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_layout).getVisibility());
        // Robolectric records startService calls without running them. The recorded intent is
        // therefore used to create the service and deliver one start command (flags 0, startId 1);
        // without this step nothing downloads.
        service = Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        return dialog;
    }

    @Test
    public void okDownloadsWithProgressThenOpensTheInstaller() {
        DownloadDialog dialog = open("http://downloads.example/Download/bashi.apk");
        TestSupport.waitUntil(dialog::isFinishing);
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.download_bar)).getProgress());
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith("/bashi.apk"));
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void theFinishedDownloadOpensTheInstallerOnce() {
        DownloadDialog dialog = open("http://downloads.example/Download/bashi.apk");
        // Waiting on the service instead of the dialog, then idling the main looper, flushes every
        // message the download posted. A second ACTION_VIEW would then show up in the null check.
        TestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(dialog).getNextStartedActivity().getAction());
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadSaysSoAndCloses() {
        DownloadDialog dialog = open("http://downloads.example/missing/bashi.apk");
        TestSupport.waitUntil(dialog::isFinishing);
        assertEquals("暂无数据，下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelCloses() {
        // No titleStr extra is given and OK is never pressed, so cancel must finish the dialog
        // without any service started.
        Intent intent = new Intent(app, DownloadDialog.class).putExtra("fileName", "a.apk").putExtra("downloadUrl", "http://x/a.apk");
        DownloadDialog dialog = Robolectric.buildActivity(DownloadDialog.class, intent).setup().get();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
    }
}
