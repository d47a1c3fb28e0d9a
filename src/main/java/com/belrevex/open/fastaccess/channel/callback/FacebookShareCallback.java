/*
 * Share result listener, with a message on success or on failure.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface FacebookShareCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
