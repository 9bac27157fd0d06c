/*
 * NetworkUtils answers whether the device has a connected active network right now, using the
 * deprecated NetworkInfo API. A missing ConnectivityManager and a missing active network both give
 * false.
 */
package com.veltevio.sdkf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /**
     * True while the device has a connected network.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
