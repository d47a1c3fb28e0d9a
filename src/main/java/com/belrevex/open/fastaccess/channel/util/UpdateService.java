/*
 * Downloads an APK through the system DownloadManager and starts the platform installer for it. A
 * client starts or binds the service with the URL and file-name extras; initDownManager either
 * installs a file of that name already in the app's external Downloads folder or enqueues a new
 * download. The id of the enqueued download is kept in downloadTaskId, and a broadcast receiver
 * registered here calls installAPK when that download completes. When a client binds with a
 * nonzero progress tag, the handler polls getBytesAndStatus and reports per-mille progress to the
 * ProgressCallBack the client stored under that tag in DownloadIBinder. When progress polling ends
 * with no callbacks left, or after an install attempt, a (0, 0, 1) message unbinds the stored
 * connection or stops the service.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.callback.ProgressCallBack;
import com.belrevex.sdk.common.RStrings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateService extends Service {

    public static final String DOWNLOAD_URL = "downloadUrl";
    public static final String DOWNLOAD_APP_NAME = "download_app_name";
    /**
     * Read as an int extra on bind; a nonzero value becomes the handler message's what and the key
     * under which the client must register its ProgressCallBack, so 0 cannot be used as a tag.
     */
    public static final String DOWNLOAD_Progress_TAG = "downloadProgress";
    private DownloadCompleteReceiver receiver;
    /**
     * Holds only the most recently enqueued download; null means no completion broadcast is
     * awaited.
     */
    private Long downloadTaskId;
    private DownloadIBinder downloadIBinder;
    private DownloadManager manager;
    /**
     * The handler is built with the Handler.Callback constructor, so it runs on the looper of the
     * thread that creates the service. Every what value other than 0 is treated as a progress tag.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int[] bytesAndStatus;
            // what=0, arg1=1: install permission missing; what=0, arg2=1: release the service
            if (msg.what == 0 && msg.arg1 == 1 && msg.arg2 == 0) {
                Toast.makeText(getApplicationContext(), RStrings.get("Key_Permission_Msg"), Toast
                        .LENGTH_LONG)
                        .show();
                return true;
            } else if (msg.what == 0 && msg.arg1 == 0 && msg.arg2 == 1) {
                if (downloadIBinder != null) {
                    try {
                        getApplicationContext().unbindService(downloadIBinder.connection);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    stopSelf();
                }
                return true;
            } else {
                // any other what is a progress tag, obj holds the download id
                long downloadId = (long) msg.obj;

                bytesAndStatus = getBytesAndStatus(downloadId);
                // A total size of zero returns without reposting, which ends polling for this tag.
                // When no row is found the array keeps its defaults {-1, -1, 0}, so polling
                // continues.
                if (bytesAndStatus.length != 3 || bytesAndStatus[1] == 0) {
                    return false;
                }
                if (downloadIBinder != null) {
                    ProgressCallBack call = downloadIBinder.progressCallbacks.get(msg.what);
                    if (call != null) {
                        // Float arithmetic keeps bytes times 1000 from overflowing an int. For
                        // example, 2,500,000 of 10,000,000 bytes gives 2,500,000 * 1000 /
                        // 10,000,000 = 250.
                        int pro = (int) (bytesAndStatus[0] * 1000F / bytesAndStatus[1]);
                        // When the downloaded and total sizes are equal, progress is forced to
                        // exactly 1000 so the float rounding cannot leave it at 999.
                        if (bytesAndStatus[0] == bytesAndStatus[1]) {
                            pro = 1000;
                        }
                        call.setProgress(pro);
                        // Once progress reaches 1000, the tag's callback is dropped so it receives
                        // no further updates.
                        if (pro >= 1000) {
                            downloadIBinder.progressCallbacks.remove(msg.what);
                        }
                    }
                }
                // A successful or failed status is terminal: the tag's callback is removed. If it
                // was the last callback, the release message is queued 500 ms later.
                if (DownloadManager.STATUS_SUCCESSFUL == bytesAndStatus[2] || DownloadManager
                        .STATUS_FAILED == bytesAndStatus[2]) {
                    if (downloadIBinder != null) {
                        downloadIBinder.progressCallbacks.remove(msg.what);
                        if (downloadIBinder.progressCallbacks.size() == 0) {
                            try {
                                handler.sendMessageDelayed(handler.obtainMessage(0, 0, 1), 500L);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                } else {
                    // still running, poll again
                    handler.sendMessageDelayed(Message.obtain(msg), 500L);
                    return false;
                }
            }
        }
    });

    /**
     * Returns the new download id, or 0 when a file of that name already exists and installation
     * starts instead. The completion receiver is registered only once per service instance.
     */
    private long initDownManager(String apkUrl, String name) {

        manager = (DownloadManager) UpdateService.this.getSystemService(Context.DOWNLOAD_SERVICE);
        if (this.receiver == null) {
            this.receiver = new DownloadCompleteReceiver();
            registerReceiver(this.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(apkUrl));
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager
                .Request.NETWORK_WIFI);
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        down.setVisibleInDownloadsUi(true);
        String subPath = name + ".apk";
        // The destination is the same file that is checked below, so a later request with the same
        // name installs the earlier download instead of fetching it again.
        down.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, subPath);

        down.setMimeType("application/vnd.android.package-archive");

        // an already downloaded apk is installed directly
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(storageDir, subPath);

        if (apk.exists()) {
            installAPK(Uri.withAppendedPath(Uri.fromFile(storageDir), subPath));
            // downloadTaskId is left untouched here, so a pending completion broadcast for an
            // earlier download is still matched.
            return 0;
        } else {
            // Overwrites any previous id, so only the latest enqueued download is installed by the
            // completion receiver.
            downloadTaskId = manager.enqueue(down);
        }
        return downloadTaskId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no download.
        if (intent != null) {
            String downloadUrl = intent.getStringExtra(DOWNLOAD_URL);

            String downloadFileName = intent.getStringExtra(DOWNLOAD_APP_NAME);

            initDownManager(downloadUrl, downloadFileName);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A single binder instance is reused, so callbacks and the connection registered by an
        // earlier bind remain in its map.
        if (downloadIBinder == null) {
            downloadIBinder = new DownloadIBinder();
        }
        if (intent != null) {
            String downloadUrl = intent.getStringExtra(DOWNLOAD_URL);

            String downloadFileName = intent.getStringExtra(DOWNLOAD_APP_NAME);

            int downloadPro = intent.getIntExtra(DOWNLOAD_Progress_TAG, 0);

            long downloadId = initDownManager(downloadUrl, downloadFileName);

            // Without a progress tag no polling starts; otherwise the first poll runs after 200
            // ms, and later polls every 500 ms.
            if (downloadPro != 0) {
                handler.sendMessageDelayed(Message.obtain(handler, downloadPro, downloadId), 200L);
            }
        }
        return downloadIBinder;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Starts the system installer for the given apk.
     *
     * @param uri
     */
    public void installAPK(Uri uri) {
        Intent intents = new Intent(Intent.ACTION_VIEW);
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent
                .FLAG_GRANT_READ_URI_PERMISSION);
        LogUtil.i(uri.toString());
        // For a content URI, the path is resolved from the _data column by getRealFilePath, and it
        // is then made world-readable before the File is built.
        String realFilePath = getRealFilePath(getApplicationContext(), uri);
        LogUtil.i(realFilePath);
        setPermission(realFilePath);
        File apk = new File(realFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = UriUtil.getFileUri(getApplicationContext(), apk);

            intents.setDataAndType(fileUri, "application/vnd.android.package-archive");

            // Android 8.0+ needs the unknown-sources permission before installing
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        if (!getApplicationContext().getPackageManager().canRequestPackageInstalls()) {
                            handler.sendMessage(handler.obtainMessage(0, 1, 0));
                            intents = new Intent(Settings
                                    .ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:" + getPackageName()));
                            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            intents.setDataAndType(Uri.fromFile(apk), "application/vnd.android" +
                    ".package-archive");
        }
        try {
            startActivity(intents);
            Toast.makeText(getApplicationContext(), RStrings.get("Key_Install_App"), Toast
                    .LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("UpdataService", "installAPK", e);
        }
        handler.sendMessageDelayed(handler.obtainMessage(0, 0, 1), 500L);
    }

    /**
     * A null or file scheme yields the URI path, and a content scheme yields the first row's _data
     * column. Any other scheme, an empty cursor or a missing column returns null.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore
                    .Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Makes the downloaded apk file readable for the installer.
     *
     * @param absPath
     */
    public static void setPermission(String absPath) {
        try {
            File file = new File(absPath);
            file.setReadable(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the broadcast for the tracked download. On success it installs the file through
     * the URI the DownloadManager gives for it; on any other status it shows the failure toast.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("onReceive" + intent.getAction());
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // -1 is the value used when the broadcast carries no id.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (UpdateService.this.downloadTaskId != null && downId == UpdateService.this
                        .downloadTaskId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(UpdateService.this.downloadTaskId);
                    Cursor cur = UpdateService.this.manager.query(query);
                    if (cur.moveToFirst()) {
                        Toast.makeText(context, RStrings.get("Key_Download_Completion"), Toast
                                .LENGTH_SHORT).show();
                        int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == cur.getInt(columnIndex)) {
                            Uri downIdUri = UpdateService.this.manager.getUriForDownloadedFile(downId);
                            UpdateService.this.installAPK(downIdUri);
                        } else {
                            Toast.makeText(context, RStrings.get("Key_Update_App_Fail"), Toast
                                    .LENGTH_LONG).show();
                        }
                        // The tracked id is cleared only when the query returned a row, so a
                        // broadcast with no row leaves it set.
                        UpdateService.this.downloadTaskId = null;
                    }
                    cur.close();
                }
            }
        }

    }

    /**
     * Returns bytes downloaded so far, total bytes and status of a download.
     */
    public int[] getBytesAndStatus(Long downloadId) {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = manager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager
                        .COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager
                        .COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager
                        .COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * Handed to bound clients. A client registers a progress callback under the same tag it put in
     * DOWNLOAD_Progress_TAG, plus its ServiceConnection, which the handler later uses to unbind.
     */
    public static class DownloadIBinder extends Binder {
        private ServiceConnection connection;
        private Map<Integer, ProgressCallBack> progressCallbacks = new HashMap<Integer,
                ProgressCallBack>();

        /**
         * Putting a second callback under the same id replaces the first.
         */
        public void setDownload(int downloadID, ProgressCallBack progressCallBack) {
            progressCallbacks.put(downloadID, progressCallBack);
        }

        public void setConnection(ServiceConnection connection) {
            this.connection = connection;
        }
    }
}
