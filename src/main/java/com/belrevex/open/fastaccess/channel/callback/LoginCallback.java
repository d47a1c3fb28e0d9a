/*
 * Game's login listener for three outcomes: success with the confirmed user, failure, and logout.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface LoginCallback {
    void onLoginSuccess(UserLoginResponse userLoginResponse);

    void onLoginFailed(String msg);

    void onLogout(String msg);
}
