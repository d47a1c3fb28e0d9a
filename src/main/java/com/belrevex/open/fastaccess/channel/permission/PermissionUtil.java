/*
 * Tracks one READ_PHONE_STATE request across activity lifecycle calls using two static flags.
 * onResume asks only when the context is an Activity, the API level is 23 or later, the permission
 * is missing and nothing was asked yet. onRequestPermissionsResult clears showing and shows a
 * toast if any result is a denial. onStop resets both flags only while the dialog is still up, so
 * the next onResume asks again.
 */
package com.belrevex.open.fastaccess.channel.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.common.RStrings;

/**
 * 运行时申请 READ_PHONE_STATE：缺少时只申请一次，被拒绝时提示
 */
public final class PermissionUtil {
    /**
     * Results carrying any other request code are ignored.
     */
    static final int REQUEST_CODE = 1001;
    /** 已经申请过(结果到达后不再申请) */
    static boolean asked;
    /** 申请框还在显示 */
    static boolean showing;

    private PermissionUtil() {
    }

    public static void onResume(Context context) {
        // Short-circuiting reaches checkSelfPermission only after the API 23 check has passed,
        // since that method exists only from API 23.
        if (asked || !(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        asked = true;
        showing = true;
        LogUtil.d("requestPermissions READ_PHONE_STATE");
        ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // asked stays true from here on, and onStop only resets it while showing, so a denial is
        // not asked about again in this process.
        showing = false;
        // An empty grantResults shows no toast, while a single denial among several results is
        // enough to show it.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, RStrings.get("Key_Permission_Msg"), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * 申请框显示时界面被停止，结果可能不会到达：忘掉这次申请，下次 onResume 再申请
     */
    public static void onStop(Context context) {
        if (showing) {
            showing = false;
            asked = false;
        }
    }
}
