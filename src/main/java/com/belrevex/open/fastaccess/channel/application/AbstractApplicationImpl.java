/*
 * Default hooks for the game's Application that a channel can override. The base version reports
 * that the game does not inherit a channel Application. In attachBaseContext it only logs the
 * application's class name.
 */
package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 渠道对游戏 Application 的处理
 */
public abstract class AbstractApplicationImpl {

    /**
     * @return true 游戏的 Application 已经继承了渠道的 Application，不必再转交
     */
    public boolean isInheritedChannelApplication(Application app) {
        return false;
    }

    public void attachBaseContext(Application app, Context base) {
        LogUtil.d("attachBaseContext " + app.getClass().getName());
    }
}
