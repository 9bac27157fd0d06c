package com.veltevio.sdkf.v3;

import android.content.Context;

/**
 * Stand-in for the ks ad SDK (v3), which can't be had here: its init config and builder.
 */
public class d {

    public Context context;
    public String appId;
    public String appName;
    public String channel;
    public boolean debug;
    public b oaidProvider;

    @Override
    public String toString() {
        return "appId=" + appId + ", appName=" + appName + ", channel=" + channel;
    }

    public static class a {
        public final d config = new d();

        public a b(Context context) {
            config.context = context;
            return this;
        }

        public a c(String channel) {
            config.channel = channel;
            return this;
        }

        public a d(String appId) {
            config.appId = appId;
            return this;
        }

        public a e(String appName) {
            config.appName = appName;
            return this;
        }

        public a f(boolean debug) {
            config.debug = debug;
            return this;
        }

        public a g(b oaidProvider) {
            config.oaidProvider = oaidProvider;
            return this;
        }

        public d a() {
            return config;
        }
    }
}
