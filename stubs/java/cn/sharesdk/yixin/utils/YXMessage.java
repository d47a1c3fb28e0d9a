// Stand-in for the share SDK's Yixin message (not available here): the callback intent's extras.
package cn.sharesdk.yixin.utils;

import android.os.Bundle;

public class YXMessage {
    public final Bundle extras;

    public YXMessage(Bundle extras) {
        this.extras = extras;
    }
}
