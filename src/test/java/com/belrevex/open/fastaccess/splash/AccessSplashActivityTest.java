/*
 * Checks the splash activity's extras and timing. backgroundColor sets the colour of the content's
 * first child, and orientationKey true requests sensor landscape. The activity finishes with
 * RESULT_OK once about two seconds of main-looper time have passed, and not earlier.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccessSplashActivityTest {

    @Test
    public void landscapeColouredViewFinishesOkAfterTwoSeconds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessSplashActivity.class)
                .putExtra("backgroundColor", 0xFFE7E7EF).putExtra("orientationKey", true);
        Activity activity = Robolectric.buildActivity(AccessSplashActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(0xFFE7E7EF, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        // 1900 ms leaves it running and 200 ms more, 2100 in all, finishes it, so the delay falls
        // between those two points.
        ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
