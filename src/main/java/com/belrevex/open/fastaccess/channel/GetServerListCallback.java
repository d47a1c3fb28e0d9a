/*
 * Delivers the parsed server list on success, or a failure message.
 */
package com.belrevex.open.fastaccess.channel;

public interface GetServerListCallback {
    void onSuccess(ServerInfos serverInfos);

    void onFail(String msg);
}
