package com.veltevio.sdkf.v3;

/**
 * Stand-in for the ks ad SDK (v3), which can't be had here: what the SDK asks for the OAID.
 */
public abstract class b {

    public abstract String getOAID();
}
