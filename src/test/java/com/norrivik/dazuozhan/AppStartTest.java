/*
 * Checks that a full channel start under Robolectric yields the game's Application, makes
 * MainActivity the channel's current context, and reports the fastaccess channel name that start()
 * writes into channelInfo.
 */
package com.norrivik.dazuozhan;

import static org.junit.Assert.*;

import com.belrevex.open.fastaccess.channel.FastSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.ChannelHarness;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndLauncherActivityComeUpWithTheChannel() throws Exception {
        ChannelHarness h = new ChannelHarness().start(null);
        try {
            assertTrue(h.app instanceof GameApplication);
            assertSame(h.activity, h.channel.getCurrentContext());
            assertEquals("fastaccess", FastSdk.getChannelInfo().getChannel());
        } finally {
            // This runs even when an assertion fails, so the bindRealServices property and the
            // access server do not carry over into the next test.
            h.stop();
        }
    }
}
