package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.push.model.PushClickedResult;
import com.belrevex.open.fastaccess.channel.push.model.PushTextMessage;

/**
 * The game's push callback: a notification click and a text (pass-through) message.
 */
public interface PushCallbackInterface {
    /**
     * Implementations must keep this spelling of the method name.
     */
    void onNotifactionClickedResult(PushClickedResult clickedResult);

    void onTextMessage(Context context, PushTextMessage message);
}
