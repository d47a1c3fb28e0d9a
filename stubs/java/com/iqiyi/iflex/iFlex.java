// Stand-in for the platform's plugin runtime (not available here): logs only.
package com.iqiyi.iflex;

import android.app.Activity;
import android.content.Context;

import com.iqiyigame.plugin.utils.GameLog;

public class iFlex {
    public static void init(Context context) {
        GameLog.log_d("iFlex init " + context.getPackageName());
    }

    public static void setOrientation(Activity activity) {
        GameLog.log_d("iFlex setOrientation " + activity.getRequestedOrientation());
    }
}
