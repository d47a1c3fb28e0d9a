/*
 * Lets a caller hand a Runnable to an implementation that chooses the thread it runs on.
 */
package com.belrevex.open.fastaccess.proxy;

/**
 * 把回调放到游戏引擎线程上执行
 */
public interface HandlerThreadRunner {
    void runOnThread(Runnable runnable);
}
