/*
 * Receives product data as JSON on success, or a failure message.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface ProductCallback {
    void onSuccess(String json);

    void onFail(String msg);
}
