/*
 * Process-wide singleton that installs one default uncaught-exception handler. Each crash is
 * logged, handed to the handler most recently passed to initCrashReport, and then handed to
 * whatever default handler existed before installation. Repeat calls only replace the channel
 * handler, which is volatile so the crashing thread reads the latest value. The finally block runs
 * the earlier handler even if the channel handler throws.
 */
package com.belrevex.open.fastaccess.channel.bugly;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 崩溃上报(这里没有上报服务)：只接管未捕获异常，先交给渠道的处理器，再交给原来的默认处理器
 */
public class BuglyDefaultImpl {
    private static final BuglyDefaultImpl INSTANCE = new BuglyDefaultImpl();
    private volatile Thread.UncaughtExceptionHandler crashHandler;
    private boolean installed;

    public static BuglyDefaultImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 多次调用只安装一次，之后只替换渠道的处理器
     */
    public synchronized void initCrashReport(Context context, String channelTag, String appId,
                                             Thread.UncaughtExceptionHandler handler) {
        LogUtil.i("initCrashReport channelTag=" + channelTag + ", appId=" + appId);
        crashHandler = handler;
        if (installed) {
            return;
        }
        installed = true;
        // Captured only at the first install, so later changes to the default handler are not
        // chained.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogUtil.e("uncaughtException thread=" + thread.getName(), ex);
                try {
                    if (crashHandler != null) {
                        crashHandler.uncaughtException(thread, ex);
                    }
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, ex);
                    }
                }
            }
        });
    }
}
