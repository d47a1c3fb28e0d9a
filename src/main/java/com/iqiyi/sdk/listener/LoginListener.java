/*
 * Receives login results with the user, plus logout and exit-game events.
 */
package com.iqiyi.sdk.listener;

import com.iqiyi.sdk.platform.GameUser;

public interface LoginListener {
    void loginResult(int result, GameUser user);

    void logout();

    void exitGame();
}
