/*
 * Creates a separate channel application object to check the inheritance and, when it does not
 * hold, calls that object's attach step with this application and the base context.
 */
package com.norrivik.dazuozhan;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.impl.pps.AccessChannelApplication;

/**
 * 游戏的 Application：把 attachBaseContext 交给渠道(已继承渠道 Application 时不交)
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AccessChannelApplication channelApplication = new AccessChannelApplication();
        if (!channelApplication.isInheritedChannelApplication(this)) {
            channelApplication.attachBaseContext(this, base);
        }
    }
}
