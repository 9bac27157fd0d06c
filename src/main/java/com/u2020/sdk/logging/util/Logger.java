/*
 * Logger wraps android.util.Log with one tag shared by every call. setLogger switches debug output
 * on or off; info, warn and error log whatever the switch is. Both fields are volatile, so a
 * change made on one thread is seen by the others.
 */
package com.u2020.sdk.logging.util;

import android.util.Log;

/**
 * The SDK's log on android.util.Log. Debug lines show only when InitConfig's logger is set.
 */
public final class Logger {

    public static volatile String tag = "Comber";
    public static volatile boolean debugEnabled;

    public static void setLogger(boolean logger, String version) {
        debugEnabled = logger;
        // The version is appended as given: "2.1" gives the tag "Comber_2.1".
        tag = "Comber_" + version;
    }

    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String message) {
        Log.i(tag, message);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void error(String message) {
        Log.e(tag, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
