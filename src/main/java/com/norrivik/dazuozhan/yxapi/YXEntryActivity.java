/*
 * Yixin client callback activity; its callback handling comes from the ShareSDK
 * YixinHandlerActivity base class.
 */
package com.norrivik.dazuozhan.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
	@Override
	public void onReceiveMessageFromYX(YXMessage message) {

	}
}
