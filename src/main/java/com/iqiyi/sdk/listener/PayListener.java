/*
 * Receives a payment's integer result and notice of leaving the platform.
 */
package com.iqiyi.sdk.listener;

public interface PayListener {
    void leavePlatform();

    void paymentResult(int result);
}
