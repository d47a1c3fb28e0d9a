/*
 * Receives callbacks from the XG push SDK base receiver and, for every event except incoming text
 * messages, only writes the result to the debug log under the "fastaccess_PUSH" tag. A text
 * (pass-through) message is the one event that leaves this class: its title, content and custom
 * content are copied into a PushTextMessage and handed to the callback that PushUtil returns at
 * that moment.
 */
package com.belrevex.open.fastaccess.channel.receiver;

import android.content.Context;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.PushUtil;
import com.belrevex.open.fastaccess.channel.push.model.PushTextMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class AccessMessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		Log.d("fastaccess_PUSH", "onDeleteTagResult:errorCode=" + errorCode
				+ ", tagName=" + tagName);
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		Log.d("fastaccess_PUSH",
				"onNotifactionClickedResult:Title=" + message.getTitle()
						+ ", Content=" + message.getContent()
						+ ", CustomContent=" + message.getCustomContent());
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		// The title, content and custom content are read again through the getters inside the log
		// call below, so the log output does not depend on these locals.
		String title = message.getTitle();
		String content = message.getContent();
		String customContent = message.getCustomContent();
		int type = message.getNotificationActionType();
		Log.d("fastaccess_PUSH",
				"onNotifactionShowedResult:Title=" + message.getTitle()
						+ ", Content=" + message.getContent()
						+ ", CustomContent=" + message.getCustomContent());
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult registerMessage) {
		// Only the token and account reach the log; the access id and the error code are not
		// written.
		String accessId = registerMessage.getAccessId();
		String token = registerMessage.getToken();
		String account = registerMessage.getAccount();
		Log.d("fastaccess_PUSH", "onRegisterResult:Token=" + token
				+ ", Account=" + account);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Log.d("fastaccess_PUSH", "onSetTagResult:errorCode=" + errorCode
				+ ", tagName=" + tagName);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// A null context or message returns before logging, so no PushTextMessage is built and the
		// app callback is not called.
		if (context == null || message == null) {
			return;
		}
		String customContent = message.getCustomContent();
		Log.d("fastaccess_PUSH", "onTextMessage:Title=" + message.getTitle()
				+ ", Content=" + message.getContent() + ", CustomContent="
				+ customContent);
		PushTextMessage msg = new PushTextMessage(message.getTitle(),
				message.getContent(), customContent);
		// The callback is looked up from PushUtil on each message, so it receives messages from
		// whichever callback is current when a message arrives.
		PushUtil.getPushCallback().onTextMessage(context, msg);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		Log.d("fastaccess_PUSH", "onUnregisterResult:errorCode=" + errorCode);
	}

}
