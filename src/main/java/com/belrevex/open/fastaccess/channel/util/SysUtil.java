/*
 * Reads the app's own package details and keeps the last version code seen in private shared
 * preferences, so isFirstOpen can tell the first launch of each installed version.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class SysUtil {
    private static final String PREFS = "fastaccess_sys";
    private static final String KEY_OPENED_VERSION = "openedVersionCode";

    /**
     * True on the first call for the installed version code, false after that.
     */
    public static boolean isFirstOpen(Context context) {
        String versionCode = getPackageInfo(context).get("versionCode");
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Compared as strings; before the first launch the stored value is null. versionCode is
        // never null here, because getPackageInfo puts "0" when the lookup fails.
        if (versionCode.equals(sp.getString(KEY_OPENED_VERSION, null))) {
            return false;
        }
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // second call in the same process already returns false.
        sp.edit().putString(KEY_OPENED_VERSION, versionCode).apply();
        return true;
    }

    public static Map<String, String> getPackageInfo(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("packageName", context.getPackageName());
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", pi.versionName);
            info.put("versionCode", String.valueOf(pi.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w("getPackageInfo", e);
            // versionName is not put on this path, so callers get null for it.
            info.put("versionCode", "0");
        }
        return info;
    }
}
