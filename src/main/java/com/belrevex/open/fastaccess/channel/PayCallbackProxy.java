/*
 * Every pay result is logged first, with a success or failure prefix telling them apart. A null
 * game callback only turns forwarding off.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 转发支付结果给游戏，游戏未设置回调时只记日志
 */
public class PayCallbackProxy implements PayCallback {
    private final PayCallback callback;

    public PayCallbackProxy(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        LogUtil.d("pay onSuccess " + msg);
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }

    @Override
    public void onFail(String msg) {
        LogUtil.d("pay onFail " + msg);
        if (callback != null) {
            callback.onFail(msg);
        }
    }
}
