package com.veltevio.sdkf.w3;

import android.content.Context;

import org.json.JSONObject;

import stubs.AdSdkLog;

/**
 * Stand-in for the gdt ad SDK (w3), which can't be had here: its init and actions, each logged
 * under the tag "w3".
 */
public class d {

    public static void d(Context context, String userActionSetId, String appSecretKey, String channel) {
        AdSdkLog.call("w3", "d.d", userActionSetId, appSecretKey, channel);
    }

    public static void f(String actionType) {
        AdSdkLog.call("w3", "d.f", actionType);
    }

    public static void g(String actionType, JSONObject actionParam) {
        AdSdkLog.call("w3", "d.g", actionType, actionParam);
    }
}
