package com.belrevex.open.fastaccess.channel.util;

import android.os.SystemClock;

/**
 * The login "cd2" guard: a call less than a second after the previous accepted one is refused.
 */
public class LoginControlUtil {
    private static final long INTERVAL_MILLIS = 1000L;
    /**
     * Null until the first accepted call, so the first call always passes.
     */
    private static Long lastAccepted;

    /**
     * Refused calls leave lastAccepted unchanged: calls at 0, 600 and 1000 ms pass, fail, pass.
     */
    public static synchronized boolean check() {
        long now = SystemClock.elapsedRealtime();
        // a clock behind the last accepted call (a restarted clock) does not block
        if (lastAccepted != null && now >= lastAccepted && now - lastAccepted < INTERVAL_MILLIS) {
            return false;
        }
        lastAccepted = now;
        return true;
    }
}
