package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;
import android.content.Intent;

/**
 * The push service as the channel uses it: registration and the activity lifecycle.
 */
public interface XGPushInterface extends PushInterface {
    /**
     * Registers the app with the push service for the given product and channel.
     */
    void regist(Context context, long accessId, String accessKey, int productId, int channelId,
                String channelName);

    /**
     * Same, but also tied to a server and a user. uid is a boxed Long, so it may be null.
     */
    void regist(Context context, long accessId, String accessKey, int productId, int channelId,
                String channelName, String serverId, Long uid);

    void onResume(Context context);

    void onPause(Context context);

    void onNewIntent(Context context, Intent intent);
}
