// Stand-in for the push service SDK (com.tencent.android.tpush, not available here):
// registrations, tags and local notifications are kept in static state that tests read; a
// registration answers its callback and broadcasts a register result to the app's receiver; an
// activity started with XGPushBaseReceiver's click extras counts as opened from a notification.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XGPushManager {
    /** Accounts registered, in order; "" for a registration without an account. */
    public static final List<String> registrations = new ArrayList<String>();
    public static final List<String> tags = new ArrayList<String>();
    public static final Map<Long, XGLocalMessage> localNotifications = new LinkedHashMap<Long, XGLocalMessage>();
    private static long nextNotificationId = 1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, "", callback);
    }

    /**
     * The callback runs before this returns, on the caller's thread; the push SDK answers it
     * later, once its server has replied.
     */
    public static synchronized void registerPush(Context context, String account, XGIOperateCallback callback) {
        registrations.add(account);
        String token = "token-" + XGPushConfig.accessId + "-" + context.getPackageName();
        callback.onSuccess(token, 0);
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT)
                .setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_ACCESS_ID, String.valueOf(XGPushConfig.accessId))
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token)
                .putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
    }

    public static synchronized void setTag(Context context, String tag) {
        tags.add(tag);
    }

    /**
     * The click the activity was started for (read once), else null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_MSG_ID)) {
            return null;
        }
        XGPushClickedResult result = new XGPushClickedResult(
                intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0),
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE),
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT),
                activity.getClass().getName(),
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT));
        intent.removeExtra(XGPushBaseReceiver.EXTRA_MSG_ID);
        return result;
    }

    public static void onActivityStoped(Activity activity) {
        // nothing is tracked per activity here
    }

    public static synchronized long addLocalNotification(Context context, XGLocalMessage msg) {
        long id = nextNotificationId++;
        localNotifications.put(id, msg);
        return id;
    }

    public static synchronized void clearLocalNotifications(Context context) {
        localNotifications.clear();
    }
}
