package com.iqiyi.sdk.service.aidl;

interface GameSDKForceUpdateCallBack {
    void onSuccess();
    void onCancel();
}
