// Stand-in for the platform plugin runtime's logger (not available here): writes to android.util.Log.
package com.iqiyigame.plugin.utils;

import android.util.Log;

public class GameLog {
    private static final String TAG = "GameLog";

    public static void log_d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log_i(String msg) {
        Log.i(TAG, msg);
    }

    public static void log_w(String msg) {
        Log.w(TAG, msg);
    }

    public static void log_e(String msg) {
        Log.e(TAG, msg);
    }
}
