/*
 * Every exit result is logged first, together with the context given at construction. It is passed
 * on only when the game's callback is non-null, so the proxy may be built with null.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 转发退出结果给游戏，游戏未设置回调时只记日志
 */
public class ExitCallbackProxy implements ExitCallback {
    private final Context context;
    private final ExitCallback callback;

    public ExitCallbackProxy(Context context, ExitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onExitSuccess(String msg) {
        LogUtil.d("onExitSuccess " + msg + ", context=" + context);
        if (callback != null) {
            callback.onExitSuccess(msg);
        }
    }
}
