/*
 * Checks that the device id from getDeviceId0 is non-null, comes back the same on a second call,
 * and equals getIMEI.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccessHttpServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsKeptAndIsTheImei() {
        // Both calls pass a null second argument, so the second call must reproduce the first id
        // exactly.
        String id = AccessHttpService.getDeviceId0(app, null);
        assertNotNull(id);
        assertEquals(id, AccessHttpService.getDeviceId0(app, null));
        assertEquals(id, AccessHttpService.getIMEI());
    }
}
