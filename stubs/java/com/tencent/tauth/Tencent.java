// Stand-in for the QQ SDK (not available here): only the instance creation the platform calls.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    /**
     * The app id and context are ignored; the QQ SDK ties the instance to that app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
