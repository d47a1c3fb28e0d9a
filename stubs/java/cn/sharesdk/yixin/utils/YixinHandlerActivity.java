// Stand-in for the share SDK's Yixin callback activity (not available here): hands the intent's
// message to onReceiveMessageFromYX and finishes.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReceiveMessageFromYX(new YXMessage(getIntent().getExtras()));
        finish();
    }

    public abstract void onReceiveMessageFromYX(YXMessage message);
}
