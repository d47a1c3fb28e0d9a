package com.belrevex.fastaccess.socketclient.common;

import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;

/**
 * Gets each pay notice the notify server sends, on the client's socket thread.
 */
public interface NofityCallback {
    /**
     * Runs inside connect(). A runtime exception thrown here is not caught there; the client stops
     * and the exception propagates.
     */
    void callback(ChargeOrder chargeOrder);
}
