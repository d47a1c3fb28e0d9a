/*
 * Tests UpdateService, which hands an APK download to DownloadManager and then starts the
 * installer. Robolectric's download manager holds the single request. request sets that download's
 * size, bytes and status. complete also registers a provider on the downloads authority that
 * answers the file path, then broadcasts ACTION_DOWNLOAD_COMPLETE. The cases covered are bound use
 * with progress polling and an unbind when done, started use that enqueues the URL, the
 * install-permission branch, the Android 7 content Uri branch and a failed download.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.belrevex.open.fastaccess.channel.callback.ProgressCallBack;
import com.belrevex.sdk.common.RStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * Only recorded by Robolectric's download manager and compared with the enqueued request; no
     * download takes place.
     */
    private static final String URL = "http://127.0.0.1:9/game.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches its roots statically; every Robolectric test has new folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Each intent carries the URL, the name "game" and a progress tag. The bound test uses 7,
     * which is also the handler message it checks for; the started tests use 0.
     */
    private Intent intent(int progressTag) {
        return new Intent(app, UpdateService.class).putExtra(UpdateService.DOWNLOAD_URL, URL)
                .putExtra(UpdateService.DOWNLOAD_APP_NAME, "game").putExtra(UpdateService.DOWNLOAD_Progress_TAG, progressTag);
    }

    /**
     * Reads the id of the first row; each test enqueues one download, so that row is the service's
     * request.
     */
    private static long id(Cursor c) {
        c.moveToFirst();
        return c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
    }

    /**
     * Looks up the service's request and sets a total of 1000 bytes with the given progress and
     * status, which the service reads back when polling or on completion. For example, 250 done of
     * 1000 with RUNNING yields the 250 asserted below, so progress is reported in thousandths.
     */
    private ShadowDownloadManager.ShadowRequest request(long done, int status) {
        ShadowDownloadManager.ShadowRequest r = Shadow.extract(
                shadowOf(manager).getRequest(id(manager.query(new DownloadManager.Query()))));
        r.setTotalSize(1000);
        r.setBytesSoFar(done);
        r.setStatus(status);
        return r;
    }

    /** The download ends with status; the download provider answers the file's path. */
    private void complete(int status) throws Exception {
        // Created so that the path the provider answers points at a real file in the app's
        // downloads folder.
        final File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        apk.createNewFile();
        // The finished download's path is looked up through this authority, and the provider
        // answers any query with one _data row holding the APK path.
        ShadowContentResolver.registerProviderInternal("downloads", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{"_data"});
                c.addRow(new Object[]{apk.getPath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // A failed download shows 10 of 1000 bytes, and any other status shows all 1000.
        request(status == DownloadManager.STATUS_FAILED ? 10 : 1000, status);
        // The broadcast carries the id of the enqueued download so the service's receiver can
        // match it; idling the main looper then runs that receiver.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id(manager.query(new DownloadManager.Query()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boundServiceReportsProgressThenStartsTheInstaller() throws Exception {
        // LongSizes lets polling read the sizes from Robolectric's cursor; after create and onBind
        // the download is already enqueued for request() to find.
        UpdateService service = Robolectric.buildService(LongSizes.class, intent(7)).create().get();
        final List<Integer> progress = new ArrayList<Integer>();
        UpdateService.DownloadIBinder binder = (UpdateService.DownloadIBinder) service.onBind(intent(7));
        // Tag 7 ties this callback to the polling messages, and it receives values in thousandths
        // of the total.
        binder.setDownload(7, new ProgressCallBack() {
            public void setProgress(int permille) {
                progress.add(permille);
            }
        });
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder b) { }
            public void onServiceDisconnected(ComponentName name) { }
        };
        // The service keeps this connection so it can unbind itself when the download ends, as the
        // assertion below shows.
        binder.setConnection(connection);
        request(250, DownloadManager.STATUS_RUNNING);
        // 200 ms lets polling read the RUNNING state, and the 500 ms after the switch to
        // SUCCESSFUL yields 1000; the list holding exactly two values shows each state was
        // reported once in these windows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        request(1000, DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(250, 1000), progress);
        // the finished download stops polling and releases the binding
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // No message with what 7 is left queued, so polling has stopped.
        assertFalse(service.handler.hasMessages(7));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));

        // With install permission the installer starts directly; the next test leaves it off and
        // gets the settings screen instead.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        complete(DownloadManager.STATUS_SUCCESSFUL);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer's data Uri uses the app's FileProvider authority, the package name plus
        // ".fileprovider".
        assertEquals(app.getPackageName() + ".fileprovider", installer.getData().getAuthority());
        assertEquals(RStrings.get("Key_Install_App"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startedServiceEnqueuesAndWithoutInstallPermissionOpensUnknownSources() throws Exception {
        Robolectric.buildService(UpdateService.class, intent(0)).create().startCommand(0, 1);
        // The started form enqueues the intent's URL itself; request(0, PENDING) only fills in
        // sizes before the URI is compared.
        assertEquals(Uri.parse(URL), request(0, DownloadManager.STATUS_PENDING).getUri());
        complete(DownloadManager.STATUS_SUCCESSFUL);
        // Without install permission the service opens the unknown-sources settings screen and
        // shows the permission toast.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.showedToast(RStrings.get("Key_Permission_Msg")));
    }

    @Test
    public void onAndroid7TheInstallerGetsAContentUri() throws Exception {
        Robolectric.buildService(UpdateService.class, intent(0)).create().startCommand(0, 1);
        // SDK_INT is a static field, so it is changed only around complete and restored in
        // finally, which keeps the change away from the assertion and from other tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        try {
            complete(DownloadManager.STATUS_SUCCESSFUL);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // At API level N the installer Uri also goes through the FileProvider authority.
        assertEquals(app.getPackageName() + ".fileprovider", shadowOf(app).getNextStartedActivity().getData().getAuthority());
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        Robolectric.buildService(UpdateService.class, intent(0)).create().startCommand(0, 1);
        // A FAILED status, here with 10 of 1000 bytes, ends in the update-failure toast.
        complete(DownloadManager.STATUS_FAILED);
        assertEquals(RStrings.get("Key_Update_App_Fail"), ShadowToast.getTextOfLatestToast());
    }

    /** Robolectric's download cursor answers the sizes through getLong only, not getInt. */
    public static class LongSizes extends UpdateService {
        /**
         * Returns bytes so far, total size and status in that order, read from the first row of an
         * unfiltered query rather than by the given id, which is enough while only one download
         * exists.
         */
        @Override
        public int[] getBytesAndStatus(Long downloadId) {
            Cursor c = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
            c.moveToFirst();
            return new int[]{(int) c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                    (int) c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)),
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))};
        }
    }
}
