/*
 * Game-side listener for channel initialization, with a message for either outcome.
 */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {
    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
