/*
 * Works with ComponentCallbackListener through its static inBackground flag: the trim callback
 * sets the flag and reports offline, and this listener clears it on the next activity resume and
 * reports online.
 */
package com.u2020.sdk.logging.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.u2020.sdk.logging.core.ComberSdk;

/**
 * An activity resumed after the UI went to the background brings the app back: reported as
 * online.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        if (ComponentCallbackListener.inBackground) {
            // Cleared before reporting so later resumes in the same foreground stretch do not
            // report online again; with skipSession the flag is never set, so no online report
            // follows either.
            ComponentCallbackListener.inBackground = false;
            ComberSdk.trackOnline(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
