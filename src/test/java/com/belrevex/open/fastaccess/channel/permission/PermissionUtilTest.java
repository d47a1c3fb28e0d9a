/*
 * Checks that the phone-state permission is requested at most once per stretch between stops. A
 * resume asks, and a further resume before onStop does not; onStop re-arms the request. A denial
 * shows the permission toast, and after it a stop no longer re-arms the request. The static asked
 * and showing flags are shared by every call, so the test clears them first.
 */
package com.belrevex.open.fastaccess.channel.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.belrevex.sdk.common.RStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /**
     * Builds a fresh activity each time, passes it to onResume and returns the permission request
     * Robolectric recorded for it, or null when none was made.
     */
    private static ShadowActivity.PermissionsRequest resume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.onResume(activity);
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void asksOnceAgainOnlyAfterStopAndToastsDenial() {
        PermissionUtil.asked = false;
        PermissionUtil.showing = false;
        ShadowActivity.PermissionsRequest first = resume();
        assertEquals(Manifest.permission.READ_PHONE_STATE, first.requestedPermissions[0]);
        assertNull(resume());

        // onStop is given null here; only its effect on the shared flags matters.
        PermissionUtil.onStop(null);
        ShadowActivity.PermissionsRequest again = resume();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The result goes to a different activity than the one that asked, with that request's own
        // code and permissions and a single denied grant.
        PermissionUtil.onRequestPermissionsResult(activity, again.requestCode, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(RStrings.get("Key_Permission_Msg"), ShadowToast.getTextOfLatestToast());
        PermissionUtil.onStop(null);
        assertNull(resume());
    }
}
