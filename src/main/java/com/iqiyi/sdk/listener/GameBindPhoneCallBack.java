/*
 * Reports the outcome of a phone binding: already bound, bound now, or failed.
 */
package com.iqiyi.sdk.listener;

public interface GameBindPhoneCallBack {
    void onAlreadyBind();

    void onBindPhoneSuccess();

    void onBindPhoneFail();
}
