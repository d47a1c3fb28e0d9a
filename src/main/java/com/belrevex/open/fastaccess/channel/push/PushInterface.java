package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

/**
 * What the game may do with push: set its callback and handle local notifications.
 */
public interface PushInterface {
    /**
     * Sets the callback for notification clicks and text messages.
     */
    void setPushCallback(PushCallbackInterface callback);

    /**
     * Clears the local notifications added through addLocalNotification.
     */
    void clearLocalNotifications(Context context);

    /**
     * @return the push service's id of the notification, -1 when there is no push service
     */
    long addLocalNotification(Context context, LocalMessage msg);
}
