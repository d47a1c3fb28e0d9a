/*
 * Returns the selected server id on success, or a failure message.
 */
package com.belrevex.open.fastaccess.channel;

public interface SelectServerCallback {
    void onSuccess(String serverId);

    void onFail(String msg);
}
