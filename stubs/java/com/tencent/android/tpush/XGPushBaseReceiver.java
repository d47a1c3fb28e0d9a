// Stand-in for the push service SDK (com.tencent.android.tpush, not available here): the app's
// push receiver. The stand-in's broadcasts (actions and extras below) become the on... calls.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String EXTRA_MSG_ID = "tpush_msg_id";
    public static final String EXTRA_TITLE = "tpush_title";
    public static final String EXTRA_CONTENT = "tpush_content";
    public static final String EXTRA_CUSTOM_CONTENT = "tpush_custom_content";
    public static final String EXTRA_ERROR_CODE = "tpush_error_code";
    public static final String EXTRA_ACCESS_ID = "tpush_access_id";
    public static final String EXTRA_TOKEN = "tpush_token";
    public static final String EXTRA_ACCOUNT = "tpush_account";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only text messages and register results become calls in this stub, so the other on...
        // methods are never called from here, unlike the SDK, whose receiver also delivers
        // unregister, tag, shown and clicked results.
        if (ACTION_TEXT_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_REGISTER_RESULT.equals(intent.getAction())) {
            onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0),
                    new XGPushRegisterResult(intent.getStringExtra(EXTRA_ACCESS_ID),
                            intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
