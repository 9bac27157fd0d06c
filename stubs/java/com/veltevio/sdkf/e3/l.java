package com.veltevio.sdkf.e3;

/**
 * Stand-in for the jrtt ad SDK (e3), which can't be had here: its init config.
 */
public class l {

    public final String appId;
    public final String channel;
    public int uriConfig;
    public g logger;
    public boolean autoTrack;
    public boolean logEnabled;

    public l(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void J0(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void s0(g logger) {
        this.logger = logger;
    }

    public void j0(boolean autoTrack) {
        this.autoTrack = autoTrack;
    }

    public void e0(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", channel=" + channel;
    }
}
