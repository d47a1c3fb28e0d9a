/*
 * Supplies the push interface for builds without the push service. getInstance looks for the
 * service's manager class once and caches either a PushUtil or this do-nothing implementation, so
 * callers hold one object whatever the build contains. Every method here returns at once, and
 * adding a local notification answers -1.
 */
package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.PushUtil;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Push when the push service is not in the app: every call does nothing.
 */
public class XGPushVoidImpl implements XGPushInterface {
    /**
     * Set by the first getInstance call and kept for the process; the synchronized method stops
     * concurrent first calls from building two.
     */
    private static XGPushInterface instance;

    /**
     * A {@link PushUtil} when the push service's classes can be loaded, else this do-nothing one.
     */
    public static synchronized XGPushInterface getInstance() {
        if (instance == null) {
            try {
                Class.forName("com.tencent.android.tpush.XGPushManager");
                instance = new PushUtil();
            } catch (Throwable t) {
                LogUtil.w("push service not available: " + t);
                instance = new XGPushVoidImpl();
            }
        }
        return instance;
    }

    @Override
    public void regist(Context context, long accessId, String accessKey, int productId,
                       int channelId, String channelName) {
    }

    @Override
    public void regist(Context context, long accessId, String accessKey, int productId,
                       int channelId, String channelName, String serverId, Long uid) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void setPushCallback(PushCallbackInterface callback) {
    }

    @Override
    public void clearLocalNotifications(Context context) {
    }

    @Override
    public long addLocalNotification(Context context, LocalMessage msg) {
        // Always -1 here, since nothing is scheduled.
        return -1;
    }
}
