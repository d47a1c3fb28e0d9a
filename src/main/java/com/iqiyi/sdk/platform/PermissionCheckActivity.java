package com.iqiyi.sdk.platform;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.iqiyigame.plugin.utils.GameConfigs;
import com.iqiyigame.plugin.utils.GameLog;

/**
 * Asks for the runtime permissions the platform needs; granted or not, the platform then goes on
 * with the plugin for the host activity last checked, and this activity finishes.
 */
public class PermissionCheckActivity extends Activity {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static, so it keeps the last host passed to checkPermission. The result handler continues
     * with that host.
     */
    private static Activity sHostActivity;

    /**
     * Records the host first, then returns false at the first missing permission.
     */
    public static boolean checkPermission(Activity activity) {
        sHostActivity = activity;
        for (String permission : PERMISSIONS) {
            // Activity.checkSelfPermission exists from API 23.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(PERMISSIONS, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameLog.log_i("PermissionCheckActivity, result, go on with " + sHostActivity);
        GamePlatform.getInstance().handleDownload(sHostActivity, GameConfigs.GAMEID);
        finish();
    }
}
