// Stand-in for the platform's plugin loader (not available here): there is no plugin server, so
// handleDownload names the plugin file in the app's files dir and hands it to loadPlugin.
package com.iqiyigame;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.iqiyigame.plugin.utils.GameConfigs;
import com.iqiyigame.plugin.utils.GameLog;

import java.io.File;
import java.util.List;

public abstract class BasePlatform {
    public static RemoteGamePlatformInitListener listener;

    protected abstract boolean loadPlugin(Activity activity, String gameid, File pluginFile);

    public void handleDownload(Activity activity, String gameid) {
        File pluginFile = new File(activity.getFilesDir(), GameConfigs.PLUGIN_FILE_NAME);
        GameLog.log_d("BasePlatform handleDownload " + gameid + " -> " + pluginFile);
        loadPlugin(activity, gameid, pluginFile);
    }

    protected void startPermissionsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PermissionCheckActivity.class));
    }

    protected void initBingoSDK(Context context) {
        GameLog.log_d("BasePlatform initBingoSDK " + context.getPackageName());
    }

    protected String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
