/*
 * Measures time in the foreground and only logs it. onResume stamps the time, and the first
 * onPause or onKillProcess after it logs the elapsed milliseconds and clears the stamp.
 */
package com.belrevex.open.fastaccess.channel.statistics;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 前台时长统计(这里没有统计服务，只记日志)
 */
public final class StatisticsUtil {
    private static long resumeTime;

    private StatisticsUtil() {
    }

    public static void onResume(Context context) {
        resumeTime = System.currentTimeMillis();
        LogUtil.d("statistics onResume " + context);
    }

    public static void onPause(Context context) {
        logForeground("onPause", context);
    }

    public static void onKillProcess(Context context) {
        logForeground("onKillProcess", context);
    }

    private static void logForeground(String event, Context context) {
        // Zero means no open resume, so a second onPause logs nothing; for example, a resume
        // followed by a pause 3000 ms later logs foreground ms=3000.
        if (resumeTime > 0) {
            LogUtil.d("statistics " + event + " " + context + " foreground ms="
                    + (System.currentTimeMillis() - resumeTime));
            resumeTime = 0;
        }
    }
}
