package com.u2020.sdk.logging.callback;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.u2020.sdk.logging.core.ComberSdk;

/**
 * Android trims memory with TRIM_MEMORY_UI_HIDDEN when the app's UI goes to the background; that
 * is reported as offline, unless the config skips sessions.
 */
public class ComponentCallbackListener implements ComponentCallbacks2 {

    /**
     * Set when the UI went to the background; ActivityLifecycleListener clears it on the way back.
     */
    public static volatile boolean inBackground;

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN && !inBackground && !ComberSdk.isSkipSession()) {
            inBackground = true;
            ComberSdk.trackOnline(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
