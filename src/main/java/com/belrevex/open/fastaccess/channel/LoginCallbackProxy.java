/*
 * Since the old interface extends the new one, the old callback goes to the new proxy's
 * constructor unchanged.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 旧版登录回调的代理；同时是新版回调，所以可以直接作为 loginCallback2 使用
 */
@Deprecated
public class LoginCallbackProxy extends com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy
        implements LoginCallback {

    public LoginCallbackProxy(LoginCallback callback) {
        super(callback);
    }
}
