// Stand-in for the push service SDK (com.tencent.android.tpush, not available here): the app's
// push keys, kept here for tests to read.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static volatile long accessId;
    public static volatile String accessKey;

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }
}
