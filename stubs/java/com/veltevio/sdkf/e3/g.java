package com.veltevio.sdkf.e3;

/**
 * Stand-in for the jrtt ad SDK (e3), which can't be had here: its log listener.
 */
public interface g {

    void log(String message, Throwable throwable);
}
