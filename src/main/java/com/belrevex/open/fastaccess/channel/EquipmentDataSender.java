/*
 * Sends one device event to the access server as a flat string map. The map holds the action, an
 * optional extra, the device id, product id and channel, plus uid when a user id is known. The
 * context and build package info are read from static fields of AbstractChannelInterfaceImpl, so
 * an event sent before both are set is dropped with a warning. Nothing is done with the reply
 * except logging its status and message.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备事件报送到接入服务器，应答只记日志
 */
public class EquipmentDataSender {

    public static void send(UserExtDataKeys.Action action) {
        // Passing null leaves the extra key out of the request entirely.
        send(action, null);
    }

    public static void send(final UserExtDataKeys.Action action, String extra) {
        Context context = AbstractChannelInterfaceImpl.currentContext;
        BuildPackageInfo buildPackageInfo = AbstractChannelInterfaceImpl.buildPackageInfo;
        if (context == null || buildPackageInfo == null) {
            LogUtil.w("sendEquipmentData skipped, no context: " + action);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // name() gives the constant exactly as declared, e.g. Action.sdk_pay goes out as
        // "sdk_pay".
        params.put("action", action.name());
        if (extra != null) {
            params.put("extra", extra);
        }
        params.put("udid", AccessHttpService.getDeviceId0(context, buildPackageInfo));
        // The product id is turned into text by string concatenation, because every map value must
        // be a String.
        params.put("productId", buildPackageInfo.getProductId() + "");
        params.put("channel", buildPackageInfo.getChannelInfo().getChannel());
        // With no known user, the uid key is left out rather than sent empty.
        Long uid = AbstractChannelInterfaceImpl.uid();
        if (uid != null) {
            params.put("uid", uid + "");
        }
        AccessHttpService.sendEquipmentData(context, params, new AsyncHttpResponse() {
            @Override
            public void getMsg(int statusCode, String msg) {
                LogUtil.d("sendEquipmentData " + action + " status=" + statusCode + ",msg=" + msg);
            }
        });
    }
}
