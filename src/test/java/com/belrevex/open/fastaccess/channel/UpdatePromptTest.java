/*
 * Drives the update prompt that the init config triggers, with the access server serving an update
 * level and an APK URL. For TIP, the tests check that update starts UpdateService and that later
 * lets init go on. For FORCE, they check that exit ends the process, and that update binds
 * UpdateService and shows a ProgressDialog fed from DownloadManager while init stays halted. Sizes
 * adapts the service to Robolectric's download shadow.
 */
package com.belrevex.open.fastaccess.channel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.util.UpdateService;
import com.belrevex.sdk.common.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;

import testsupport.ChannelHarness;

/** The init config's update prompt: TIP (update / later, init goes on) and FORCE (update with progress / exit). */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private static final String APK = "http://127.0.0.1:9/game.apk";
    private final ChannelHarness h = new ChannelHarness();

    @Before
    public void setUp() throws Exception {
        h.start(null);
        // Served with the init config and expected back in the download intent and the download
        // request.
        h.access.downloadUrl = APK;
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** Starts the init (again when a prompt was shown before) and waits for its update prompt. */
    private AlertDialog prompt(AlertDialog previous) throws Exception {
        if (previous == null) {
            // The first prompt comes from onCreate; later ones rerun init on the same channel
            // through applicationInit.
            h.channel.onCreate(h.activity, h.rec);
        } else {
            h.channel.applicationInit(h.activity);
        }
        ChannelHarness.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A prompt must be a new dialog that is showing; the ProgressDialog is also an
            // AlertDialog and must not count.
            return d != previous && d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tipUpdateStartsTheDownloadOrWaitsAndInitGoesOn() throws Exception {
        h.access.updateLevel = Constants.TIP_UPDATE;
        AlertDialog first = prompt(null);
        ChannelHarness.click(first, DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(h.app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals(APK, download.getStringExtra(UpdateService.DOWNLOAD_URL));
        // The app-name extra is the package name.
        assertEquals(h.app.getPackageName(), download.getStringExtra(UpdateService.DOWNLOAD_APP_NAME));
        h.finishInit();

        // Cleared so that the check below sees only services started after the second prompt.
        shadowOf(h.app).clearStartedServices();
        ChannelHarness.click(prompt(first), DialogInterface.BUTTON_NEGATIVE);
        // Later lets init go on until it starts an activity, and no UpdateService appears among
        // the started services.
        ChannelHarness.await(() -> shadowOf(h.activity).peekNextStartedActivity() != null);
        for (Intent started : shadowOf(h.app).getAllStartedServices()) {
            assertNotEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void forceUpdateExitsOrShowsTheDownloadProgress() throws Exception {
        h.access.updateLevel = Constants.FORCE_UPDATE;
        UpdateService service = Robolectric.buildService(Sizes.class).create().get();
        // Binding the UpdateService intent yields this service's binder, so the prompt can bind to
        // it in the test.
        shadowOf(h.app).setComponentNameAndServiceForBindServiceForIntent(new Intent(h.app, UpdateService.class),
                new ComponentName(h.app, UpdateService.class), service.onBind(null));
        AlertDialog dialog = prompt(null);
        ChannelHarness.assertExits(() -> ChannelHarness.click(dialog, DialogInterface.BUTTON_NEGATIVE));
        shadowOf(getMainLooper()).idle();

        // The exit path has been drained, so the next prompt comes from a fresh applicationInit.
        ChannelHarness.click(prompt(dialog), DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent bound = shadowOf(h.app).getNextStartedService();
        assertEquals(APK, bound.getStringExtra(UpdateService.DOWNLOAD_URL));
        // onBind is called by hand with the bound intent, which starts the DownloadManager request
        // for the URL.
        service.onBind(bound);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(
                shadowOf(h.app.getSystemService(DownloadManager.class)).getRequest(0));
        assertEquals(APK, request.getUri().toString());
        // Progress counts bytes: 400 of 1000 shows as 400, not 40 percent. The 300 ms of looper
        // time lets the progress update run.
        request.setTotalSize(1000);
        request.setBytesSoFar(400);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(400, progress.getProgress());
        assertTrue(progress.isShowing());
        // A forced update keeps init from finishing, and no activity is started.
        assertFalse(h.got.contains("initSuccess"));
        assertNull(shadowOf(h.activity).peekNextStartedActivity());
    }

    /** Robolectric's download cursor gives the sizes only through getLong; the service reads getInt. */
    public static class Sizes extends UpdateService {
        /**
         * Returns bytes so far, total size and status in that order, narrowing the shadow's long
         * sizes to int.
         */
        @Override
        public int[] getBytesAndStatus(Long downloadId) {
            ShadowDownloadManager.ShadowRequest r = Shadow.extract(
                    shadowOf((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).getRequest(downloadId));
            return new int[]{(int) r.getBytesSoFar(), (int) r.getTotalSize(), r.getStatus()};
        }
    }
}
