/*
 * Wraps the game's init callback. On success it marks the channel implementation initialized and
 * registers push with the stored context, and only then forwards the result. On failure it only
 * logs and forwards, and a null game callback is allowed on both paths.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 初始化成功时标记渠道已初始化并注册推送，再通知游戏
 */
public class InitCallbackProxy implements InitCallback {
    private final Context context;
    private final InitCallback callback;
    private final AbstractChannelInterfaceImpl impl;

    public InitCallbackProxy(Context context, InitCallback callback, AbstractChannelInterfaceImpl impl) {
        this.context = context;
        this.callback = callback;
        this.impl = impl;
    }

    @Override
    public void onInitSuccess(String msg) {
        LogUtil.d("onInitSuccess " + msg);
        // Because this runs before forwarding, the game's onInitSuccess already sees the channel
        // as initialized.
        impl.setInit(true);
        impl.registerPush(context);
        if (callback != null) {
            callback.onInitSuccess(msg);
        }
    }

    @Override
    public void onInitFail(String msg) {
        LogUtil.d("onInitFail " + msg);
        if (callback != null) {
            callback.onInitFail(msg);
        }
    }
}
