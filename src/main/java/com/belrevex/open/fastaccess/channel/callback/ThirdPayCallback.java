/*
 * Receives a single boolean result named supported.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface ThirdPayCallback {
    void onResult(boolean supported);
}
