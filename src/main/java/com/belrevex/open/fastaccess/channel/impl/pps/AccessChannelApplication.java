/*
 * Treats an app as this channel's own when it is a PPSApplication. Base-context attachment runs
 * the superclass logic first, then iFlex.init on the base context.
 */
package com.belrevex.open.fastaccess.channel.impl.pps;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.iqiyi.iflex.iFlex;

public class AccessChannelApplication extends AbstractApplicationImpl {
	 
	@Override
	public boolean isInheritedChannelApplication(Application app) {
		return app instanceof PPSApplication;
	}
	
	@Override
	public void attachBaseContext(Application app, Context base) {
		super.attachBaseContext(app, base);
		iFlex.init(base);
	}
}
