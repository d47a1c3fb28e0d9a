/*
 * Sends messages to the Android log under one shared tag. String.valueOf turns a null message into
 * the text "null", so Log never receives null.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

/**
 * The channel SDK's log, under the tag "fastaccess".
 */
public class LogUtil {
    public static final String TAG = "fastaccess";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Joins as "msg: detail"; string concatenation also prints a null as "null".
     */
    public static void i(String msg, String detail) {
        Log.i(TAG, msg + ": " + detail);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, String.valueOf(msg), t);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Only this overload logs under the caller's tag instead of TAG.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
