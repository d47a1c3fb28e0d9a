/*
 * Checks that the push channel's getInstance returns a PushUtil and returns the same object on
 * repeated calls, so callers share one instance.
 */
package com.belrevex.open.fastaccess.channel.push;

import com.belrevex.open.fastaccess.channel.PushUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class XGPushVoidImplTest {
    @Test
    public void handsOutPushUtilWhileThePushServiceIsPresent() {
        assertTrue(XGPushVoidImpl.getInstance() instanceof PushUtil);
        assertSame(XGPushVoidImpl.getInstance(), XGPushVoidImpl.getInstance());
    }
}
