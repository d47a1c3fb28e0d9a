/*
 * Sends a keyed JSON payload and reports the outcome through SendBICallback.
 */
package com.belrevex.open.fastaccess.channel.bi;

public interface BiInterface {
    void sendBIData(String key, String json, SendBICallback callback);
}
