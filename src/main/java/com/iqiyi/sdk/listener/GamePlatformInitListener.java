/*
 * Reports whether platform setup succeeded, with a message on failure.
 */
package com.iqiyi.sdk.listener;

public interface GamePlatformInitListener {
    void onSuccess();

    void onFail(String msg);
}
