/*
 * Checks how the channel's crash handler chains. The first initCrashReport installs it as the JVM
 * default handler. A second init keeps that same handler but switches to the newer callback. A
 * crash then goes to the latest callback and to the handler that was the default before install,
 * once each. The default handler is process-wide, so the test saves it and restores it whatever
 * happens.
 */
package com.belrevex.open.fastaccess.channel.bugly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.ChannelHarness;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BuglyDefaultImplTest {

    /**
     * Builds a handler that only records "name:message" into the shared list, so the list order
     * shows which handlers ran and in what sequence.
     */
    private static Thread.UncaughtExceptionHandler recorder(final List<String> calls, final String name) {
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                calls.add(name + ":" + e.getMessage());
            }
        };
    }

    @Test
    public void crashGoesToLatestChannelHandlerThenPreviousDefaultOnce() throws Exception {
        // The default handler is global to the JVM, so saving it lets finally put it back and
        // later tests in the same process do not inherit the channel's handler.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<String> calls = new ArrayList<String>();
        try {
            ChannelHarness.set(BuglyDefaultImpl.getInstance(), "installed", false); // an earlier test's channel installed it
            // Set before init, so this is the earlier default that the channel is expected to
            // forward to.
            Thread.setDefaultUncaughtExceptionHandler(recorder(calls, "previous"));
            BuglyDefaultImpl.getInstance().initCrashReport(null, "pps_1", "id", recorder(calls, "first"));
            Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
            // The assertion below requires that a second init leaves the installed handler as the
            // default instead of wrapping it again.
            BuglyDefaultImpl.getInstance().initCrashReport(null, "pps_1", "id", recorder(calls, "second"));
            assertEquals(installed, Thread.getDefaultUncaughtExceptionHandler());

            // Calling the installed handler directly on the test thread acts out a crash without
            // ending the thread.
            installed.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            // There are exactly two entries. "first" is absent because the second init replaced
            // that callback, and "previous" is reached only once.
            assertEquals("[second:boom, previous:boom]", calls.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
