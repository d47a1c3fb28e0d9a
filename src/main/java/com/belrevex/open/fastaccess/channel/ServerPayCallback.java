/*
 * Single method taking the whole order as one raw JSON string.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 服务端通知的支付结果(订单JSON)
 */
public interface ServerPayCallback {
    void callback(String json);
}
