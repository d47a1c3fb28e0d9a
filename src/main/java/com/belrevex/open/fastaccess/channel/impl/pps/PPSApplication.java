/*
 * Application subclass that calls the platform's initApplication right after
 * super.attachBaseContext. That order means the base context is already attached when the platform
 * receives this application.
 */
package com.belrevex.open.fastaccess.channel.impl.pps;

import android.app.Application;
import android.content.Context;

import com.iqiyi.sdk.platform.GamePlatform;

/**
 * 渠道的 Application：做平台的 Application 初始化
 */
public class PPSApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GamePlatform.getInstance().initApplication(this);
    }
}
