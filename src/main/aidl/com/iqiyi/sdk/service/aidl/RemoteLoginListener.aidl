package com.iqiyi.sdk.service.aidl;

import com.iqiyi.sdk.platform.GameUser;

interface RemoteLoginListener {
    void loginResult(int result, in GameUser user);
    void logout();
    void exitGame();
}
