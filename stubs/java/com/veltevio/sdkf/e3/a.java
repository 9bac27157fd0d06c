package com.veltevio.sdkf.e3;

import android.app.Activity;
import android.app.Application;

import stubs.AdSdkLog;

/**
 * Stand-in for the jrtt ad SDK (e3), which can't be had here: its init, start and activity
 * calls, each logged under the tag "e3".
 */
public class a {

    public static void D(Application application, l config) {
        AdSdkLog.call("e3", "a.D", config);
    }

    public static void C0() {
        AdSdkLog.call("e3", "a.C0");
    }

    public static void I(String activityName, int activityHash) {
        AdSdkLog.call("e3", "a.I", activityName, activityHash);
    }

    public static void T(Activity activity) {
        AdSdkLog.call("e3", "a.T", activity.getClass().getName());
    }

    public static void U(Activity activity) {
        AdSdkLog.call("e3", "a.U", activity.getClass().getName());
    }
}
