package com.veltevio.sdkf.i3;

import android.content.Context;

import stubs.AdSdkLog;

/**
 * Stand-in for the jrtt ad SDK's channel reader (i3), which can't be had here: the media channel
 * is the system property stub.media.channel, null when unset.
 */
public class a {

    public static String f(Context context) {
        String channel = System.getProperty("stub.media.channel");
        AdSdkLog.call("i3", "a.f", channel);
        return channel;
    }
}
