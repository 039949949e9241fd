/*
 * Static forwarders to android.util.Log at info, debug and error level, plus an error variant that
 * also logs a throwable's stack trace.
 */
package com.quanorix.medical.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used by the whole app.
 */
public final class Logcat {

    public static void i(final String tag, final String msg) {
        // String.valueOf turns a null message into the text null.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(final String tag, final String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(final String tag, final String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(final String tag, final String msg, final Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
