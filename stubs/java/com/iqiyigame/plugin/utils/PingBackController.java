// Stand-in for the platform's analytics pings (no analytics service here): logs only.
package com.iqiyigame.plugin.utils;

import android.content.Context;

public class PingBackController {
    private static final PingBackController INSTANCE = new PingBackController();

    public static PingBackController getInstance() {
        return INSTANCE;
    }

    public void beginInitPB(Context context) {
        GameLog.log_d("PingBackController beginInitPB " + context.getPackageName());
    }
}
