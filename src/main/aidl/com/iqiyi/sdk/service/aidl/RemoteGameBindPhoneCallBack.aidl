package com.iqiyi.sdk.service.aidl;

interface RemoteGameBindPhoneCallBack {
    void onAlreadyBind();
    void onBindPhoneSuccess();
    void onBindPhoneFail();
}
