package com.veltevio.sdkf.v3;

import stubs.AdSdkLog;

/**
 * Stand-in for the ks ad SDK (v3), which can't be had here: each call is logged under the tag
 * "v3"; the start asks the config's provider for the OAID, as the SDK does.
 */
public class c {

    public static d config;

    public static void a(d config) {
        c.config = config;
        AdSdkLog.call("v3", "c.a", config);
    }

    public static void k() {
        AdSdkLog.call("v3", "c.k", "oaid=" + config.oaidProvider.getOAID());
    }

    public static void x() {
        AdSdkLog.call("v3", "c.x");
    }

    public static void v() {
        AdSdkLog.call("v3", "c.v");
    }

    public static void o(String roleName) {
        AdSdkLog.call("v3", "c.o", roleName);
    }

    public static void p(int level) {
        AdSdkLog.call("v3", "c.p", level);
    }

    public static void A(double money) {
        AdSdkLog.call("v3", "c.A", money);
    }

    public static void B() {
        AdSdkLog.call("v3", "c.B");
    }
}
