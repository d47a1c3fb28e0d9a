/*
 * Bridges the project's push interface to XGPushManager. Registration sets access credentials and
 * tags. Activity lifecycle hooks report notification clicks, and local notifications are converted
 * to XGLocalMessage. A click found in onResume becomes a PushClickedResult and goes to the
 * callback stored by setPushCallback. That callback is static, so every instance and
 * getPushCallback share it. The Context passed to onResume, onPause and onNewIntent is cast to
 * Activity, so it must be one.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.push.PushCallbackInterface;
import com.belrevex.open.fastaccess.channel.push.XGPushInterface;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.push.model.PushClickedResult;
import com.belrevex.open.fastaccess.channel.push.model.PushTextMessage;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushUtil implements XGPushInterface {
    public final static String TAG = "fastaccess_PUSH";
    /**
     * Only logs the outcome of registerPush: on success data holds the token, and on failure it is
     * logged with the error code and message.
     */
    private XGIOperateCallback xgCallback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object data, int flag) {
            Log.d(TAG, "token:" + data);
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            Log.d(TAG, "token:" + data + ", errCode:" + errCode + ",msg:" + msg);
        }
    };
    /**
     * Static, so the callback set through any instance is the one onResume and getPushCallback
     * read; it stays null until setPushCallback or getPushCallback fills it.
     */
    private static PushCallbackInterface pushCallback;

    @Override
    public void regist(Context context, long accessId, String accessKey, int productId,
                       int channelId, String channelName) {
        Log.d(TAG, "regist");
        try {
            // A null context or a productId of 0 stops registration after logging. Any exception
            // later in the method is caught and logged, so callers never see it.
            if (context == null || productId == 0) {
                Log.e(TAG, "推送registerPush参数有空值：context=" + context
                        + ",productId=" + productId);
                return;
            }
            Context applicationContext = context.getApplicationContext();
            // Credentials go into XGPushConfig before registerPush so that the registration uses
            // them.
            setXGPushConfig(applicationContext, accessId, accessKey);
            XGPushManager.registerPush(applicationContext, xgCallback);
            // Two tags are attached. For example, productId 12, channelName "store" and channelId
            // 3 give "productId_12" and "store_3"; a null channelName gives "null_3".
            XGPushManager.setTag(applicationContext, "productId_" + productId);
            XGPushManager.setTag(applicationContext, channelName + "_" + channelId);
        } catch (Exception e) {
            Log.e(TAG, "推送registerPush错误", e);
        }
    }

    @Override
    public void regist(Context context, long accessId, String accessKey, int productId, int channelId,
                       String channelName, String serverId, Long uid) {
        Log.d(TAG, "regist");
        try {
            // This overload also requires uid, because it becomes the account string bound at
            // registration (uid 42 registers as "42"); its only tag is serverId.
            if (context == null || uid == null || productId == 0) {
                Log.e(TAG, "推送registerPush参数有空值：context=" + context
                        + ",uid=" + uid + ",productId=" + productId);
                return;
            }
            Context applicationContext = context.getApplicationContext();
            setXGPushConfig(applicationContext, accessId, accessKey);
            XGPushManager.registerPush(applicationContext, uid + "", xgCallback);
            XGPushManager.setTag(applicationContext, serverId);
        } catch (Exception e) {
            Log.e(TAG, "推送registerPush错误", e);
        }
    }

    private void setXGPushConfig(Context applicationContext, long accessId, String accessKey) {
        XGPushConfig.setAccessId(applicationContext, accessId);
        XGPushConfig.setAccessKey(applicationContext, accessKey);
    }

    @Override
    public void onResume(Context context) {
        Log.d(TAG, "onResume");
        try {
            XGPushClickedResult message;
            // onActivityStarted returns this activity's click result or null, and nothing is
            // forwarded when it is null.
            if ((message = XGPushManager.onActivityStarted((Activity) context)) != null) {
                String customContent = message.getCustomContent();
                Log.d(TAG, "onTextMessage:Title=" + message.getTitle()
                        + ", Content=" + message.getContent() + ", CustomContent=" + customContent);
                // A click is forwarded only when a callback is set and its custom content is
                // non-empty; clicks without custom content are only logged.
                if (pushCallback != null && customContent != null && customContent.length() != 0) {
                    PushClickedResult msg = new PushClickedResult(message.getMsgId(), message.getTitle(),
                            message.getContent(), message.getActivityName(), message.getCustomContent());
                    pushCallback.onNotifactionClickedResult(msg);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "推送registerPush错误", e);
        }
    }

    @Override
    public void onPause(Context context) {
        Log.d(TAG, "onPause");
        // Pairs with onActivityStarted in onResume; here there is no try block, so a
        // ClassCastException from a non-Activity context is not caught.
        XGPushManager.onActivityStoped((Activity) context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        // Replacing the activity's intent makes later getIntent calls, including any during the
        // following onResume, read the newest intent rather than the one that launched the
        // activity.
        Log.d(TAG, "onNewIntent");
        ((Activity) context).setIntent(intent);
    }

    @Override
    public void setPushCallback(PushCallbackInterface pushCallback) {
        Log.d(TAG, "setPushCallback");
        PushUtil.pushCallback = pushCallback;
    }

    /**
     * Never returns null: when no callback was set, it installs and keeps a callback whose two
     * methods do nothing, which a later setPushCallback replaces.
     */
    public static PushCallbackInterface getPushCallback() {
        if (pushCallback == null) {
            pushCallback = new PushCallbackInterface() {

                @Override
                public void onNotifactionClickedResult(PushClickedResult clickedResult) {

                }

                @Override
                public void onTextMessage(Context context, PushTextMessage message) {

                }
            };
        }
        return pushCallback;
    }

    @Override
    public long addLocalNotification(Context context, LocalMessage msg) {
        Log.d(TAG, "addLocalNotification");
        XGLocalMessage xgMsg = new XGLocalMessage();
        xgMsg.setTitle(msg.getTitle());
        xgMsg.setContent(msg.getContent());
        xgMsg.setDate(msg.getDate());
        xgMsg.setHour(msg.getHour());
        xgMsg.setMin(msg.getMin());
        xgMsg.setUrl(msg.getUrl());
        // Custom content is copied only when the map is non-null and non-empty; otherwise
        // XGLocalMessage keeps its own default.
        if (msg.getCustomContent() != null && msg.getCustomContent().size() > 0) {
            xgMsg.setCustomContent(msg.getCustomContent());
        }
        // Returns whatever value XGPushManager.addLocalNotification gives for the scheduled
        // message.
        return XGPushManager.addLocalNotification(context, xgMsg);
    }

    @Override
    public void clearLocalNotifications(Context context) {
        Log.d(TAG, "clearLocalNotifications");
        XGPushManager.clearLocalNotifications(context);
    }


}
