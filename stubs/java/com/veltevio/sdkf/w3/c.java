package com.veltevio.sdkf.w3;

import stubs.AdSdkLog;

/**
 * Stand-in for the gdt ad SDK (w3), which can't be had here: its game events, each logged under
 * the tag "w3".
 */
public class c {

    public static void d(String contentType, String contentName, String contentId, int contentNumber, boolean isVirtualCurrency,
                         String virtualCurrency, String currency, boolean isSuccess) {
        AdSdkLog.call("w3", "c.d", contentType, contentName, contentId, contentNumber, isVirtualCurrency,
                virtualCurrency, currency, isSuccess);
    }

    public static void e(String roleName) {
        AdSdkLog.call("w3", "c.e", roleName);
    }

    public static void f(String method, boolean isSuccess) {
        AdSdkLog.call("w3", "c.f", method, isSuccess);
    }

    public static void j(String method, boolean isSuccess) {
        AdSdkLog.call("w3", "c.j", method, isSuccess);
    }

    public static void l(int level) {
        AdSdkLog.call("w3", "c.l", level);
    }
}
