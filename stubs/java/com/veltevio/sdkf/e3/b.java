/*
 * Each method only logs its name and arguments under the tag "e3", and the tests read them back
 * from that log.
 */
package com.veltevio.sdkf.e3;

import stubs.AdSdkLog;

/**
 * Stand-in for the jrtt ad SDK (e3), which can't be had here: its game events, each logged under
 * the tag "e3".
 */
public class b {

    public static void e(String contentType, String contentName, String contentId, int contentNumber, boolean isVirtualCurrency,
                         String virtualCurrency, String currency, boolean isSuccess, int currencyAmount) {
        AdSdkLog.call("e3", "b.e", contentType, contentName, contentId, contentNumber, isVirtualCurrency,
                virtualCurrency, currency, isSuccess, currencyAmount);
    }

    public static void f(String roleId) {
        AdSdkLog.call("e3", "b.f", roleId);
    }

    public static void g(String method, boolean isSuccess) {
        AdSdkLog.call("e3", "b.g", method, isSuccess);
    }

    public static void h(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel,
                         String currency, boolean isSuccess, int currencyAmount) {
        AdSdkLog.call("e3", "b.h", contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount);
    }

    public static void j(String method, boolean isSuccess) {
        AdSdkLog.call("e3", "b.j", method, isSuccess);
    }

    public static void k(int level) {
        AdSdkLog.call("e3", "b.k", level);
    }
}
