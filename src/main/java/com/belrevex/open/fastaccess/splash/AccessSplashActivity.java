/*
 * Shows a plain colored full-screen view, then after SPLASH_MILLIS sets RESULT_OK and finishes, so
 * a caller that started it for a result gets control back. Intent extras choose landscape and the
 * background color.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 闪屏：纯色界面，约两秒后以 RESULT_OK 结束
 */
public class AccessSplashActivity extends Activity {
    static final long SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the extra absent or false, the orientation is left as it was.
        if (getIntent().getBooleanExtra("orientationKey", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        View view = new View(this);
        // White when the extra is absent.
        view.setBackgroundColor(getIntent().getIntExtra("backgroundColor", Color.WHITE));
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
