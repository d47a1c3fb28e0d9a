/*
 * Builds a short signature of a throwable from its class name and its top stack frame.
 */
package com.belrevex.open.fastaccess.channel.util;

public class ThrowableUtil {
    /**
     * The throwable's class and where it was thrown: "java.lang.X|com.a.B.method:12".
     */
    public static String toClassfiled(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        // With no stack trace, only the class name comes back, without the "|" part.
        if (trace == null || trace.length == 0) {
            return t.getClass().getName();
        }
        StackTraceElement top = trace[0];
        return t.getClass().getName() + "|" + top.getClassName() + "." + top.getMethodName()
                + ":" + top.getLineNumber();
    }
}
