// Stand-in for the share SDK's Alipay callback activity (not available here): takes the intent
// and finishes.
package cn.sharesdk.alipay.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AlipayHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AlipayHandler", "callback " + getIntent());
        finish();
    }
}
