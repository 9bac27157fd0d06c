package com.u2020.sdk.mc;

import java.util.Map;

/**
 * The channel an APK carries: its ad SDK's ids under extraInfo.
 */
public class Channel {

    public final Map<String, Object> extraInfo;

    public Channel(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
