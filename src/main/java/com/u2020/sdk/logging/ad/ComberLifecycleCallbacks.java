/*
 * Gives every method of MCLifecycle and Application.ActivityLifecycleCallbacks an empty body, so
 * one subclass can receive the SDK's reports and also be registered as the app's activity
 * callbacks, overriding only what it uses.
 */
package com.u2020.sdk.logging.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.u2020.sdk.logging.mcr.MCLifecycle;

import org.json.JSONObject;

/**
 * The base of the ad-channel hooks: the SDK's reports and the app's activity callbacks. Every
 * default does nothing.
 */
public class ComberLifecycleCallbacks implements MCLifecycle, Application.ActivityLifecycleCallbacks {

    @Override
    public boolean onSelf() {
        // A subclass that keeps false here gets none of the report calls, so overriding the other
        // report methods alone is not enough.
        return false;
    }

    @Override
    public void onInit(Application application) {
    }

    @Override
    public void onStart(JSONObject object) {
    }

    @Override
    public void onRegister(JSONObject object) {
    }

    @Override
    public void onLogin(JSONObject object) {
    }

    @Override
    public void onGameAction(JSONObject object) {
    }

    @Override
    public void onCheckout(JSONObject object) {
    }

    @Override
    public void onPurchase(JSONObject object) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The activity methods do not depend on onSelf; they fire only once the subclass is registered
     * with the Application.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
