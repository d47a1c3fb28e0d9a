package com.belrevex.open.fastaccess.channel;

/**
 * 绑定手机的回调(渠道只保存它)
 */
public interface BindPhoneCallback {
}
