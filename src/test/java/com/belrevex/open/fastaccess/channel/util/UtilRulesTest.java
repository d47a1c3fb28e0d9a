/*
 * Covers small utility rules. LoginControlUtil.check accepts a call only when at least a second of
 * clock time has passed since the last accepted one. SysUtil.isFirstOpen is true once per app
 * versionCode. ThrowableUtil.toClassfiled formats a throwable as class name, a pipe, then
 * class.method:line of its top frame. RStrings.get maps keys to texts, some of which are format
 * strings.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Application;
import android.os.Looper;

import com.belrevex.sdk.common.RStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginGuardRefusesCallsWithinASecondOfTheLastAcceptedOne() {
        // Moving the clock two seconds first puts it past any earlier accepted call, so the first
        // check passes. Later checks are refused at 600 and 999 ms and accepted at 1000 ms. The
        // refused calls therefore do not restart the window, which is counted from the accepted
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(LoginControlUtil.check());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(LoginControlUtil.check());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertFalse(LoginControlUtil.check());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(LoginControlUtil.check());
    }

    @Test
    public void firstOpenIsTrueOncePerVersion() {
        assertTrue(SysUtil.isFirstOpen(app));
        assertFalse(SysUtil.isFirstOpen(app));
        // Raising versionCode to 2 makes the version differ from the one already seen, so the next
        // call is true once more.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertTrue(SysUtil.isFirstOpen(app));
        assertFalse(SysUtil.isFirstOpen(app));
    }

    @Test
    public void crashClassFieldAndTexts() {
        Throwable t = new IllegalStateException("x");
        // The expected number is taken from the throwable's own top frame rather than written in.
        assertEquals("java.lang.IllegalStateException|" + getClass().getName() + ".crashClassFieldAndTexts:"
                + t.getStackTrace()[0].getLineNumber(), ThrowableUtil.toClassfiled(t));
        assertEquals("Key_Unknown", RStrings.get("Key_Unknown"));
        assertTrue(String.format(RStrings.get("Key_Callback_Length"), 200).contains("200"));
    }
}
