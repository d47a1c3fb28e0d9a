package com.norrivik.dazuozhan.apshare;

import cn.sharesdk.alipay.share.AlipayHandlerActivity;

/** 支付宝客户端回调 */
public class ShareEntryActivity extends AlipayHandlerActivity {}
