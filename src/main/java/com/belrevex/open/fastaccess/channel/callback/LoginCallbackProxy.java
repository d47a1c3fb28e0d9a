/*
 * Each login event, whether success, failure or logout, is logged first and then forwarded to the
 * wrapped callback. The wrapped callback may be null, and the proxy then only logs. The deprecated
 * proxy in the parent package extends this class, so old-style callbacks follow the same path.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 转发登录结果给游戏，游戏未设置回调时只记日志
 */
public class LoginCallbackProxy implements LoginCallback {
    private final LoginCallback callback;

    public LoginCallbackProxy(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(UserLoginResponse userLoginResponse) {
        LogUtil.d("onLoginSuccess " + userLoginResponse);
        if (callback != null) {
            callback.onLoginSuccess(userLoginResponse);
        }
    }

    @Override
    public void onLoginFailed(String msg) {
        LogUtil.d("onLoginFailed " + msg);
        if (callback != null) {
            callback.onLoginFailed(msg);
        }
    }

    @Override
    public void onLogout(String msg) {
        LogUtil.d("onLogout " + msg);
        if (callback != null) {
            callback.onLogout(msg);
        }
    }
}
