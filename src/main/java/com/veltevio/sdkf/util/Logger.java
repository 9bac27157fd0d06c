/*
 * Log helpers: debug takes the caller's tag and formats only when arguments are given; error
 * always logs under the tag "sdkf".
 */
package com.veltevio.sdkf.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "sdkf";

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
