package com.u2020.sdk.logging.util;

import android.content.Context;

/**
 * Keeps the device hash that activation saves.
 */
public final class DeviceIds {

    private static final String PREFS = "comber_device";
    private static final String KEY_DEVICE_HASH = "device_hash";

    /**
     * Empty until the device is activated.
     */
    public static String getDeviceHash(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_HASH, "");
    }

    public static void saveDeviceHash(Context context, String deviceHash) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_HASH, deviceHash).apply();
    }
}
