/*
 * MCProxy passes each lifecycle report to one ComberLifecycleCallbacks kept in a static volatile
 * field, so every MCProxy, not just instance, forwards to the same target. onSelf is the only
 * method that checks for a missing target: it answers false while none is set. The other methods
 * hand their arguments through unchanged.
 */
package com.u2020.sdk.logging.mcr;

import android.app.Application;

import com.u2020.sdk.logging.ad.ComberLifecycleCallbacks;

import org.json.JSONObject;

/**
 * Forwards the SDK's reports to the callbacks AssistProvider sets.
 */
public class MCProxy implements MCLifecycle {

    /**
     * Created when the class loads; get() always returns this one object.
     */
    public static final MCProxy instance = new MCProxy();

    /**
     * Static, so the callbacks set through get() reach every proxy, ComberSdk's own too.
     */
    public static volatile ComberLifecycleCallbacks callbacks;

    public static MCProxy get() {
        return instance;
    }

    /**
     * Writes the static field, so the new callbacks replace the old ones for every proxy at once.
     */
    public void setComberLifecycleCallbacks(ComberLifecycleCallbacks callbacks) {
        MCProxy.callbacks = callbacks;
    }

    @Override
    public boolean onSelf() {
        // The short-circuit keeps a null target from being dereferenced.
        return callbacks != null && callbacks.onSelf();
    }

    @Override
    public void onInit(Application application) {
        // No null check from here on, so callbacks must be set before any forwarding call; with
        // none set, each of these throws NullPointerException.
        callbacks.onInit(application);
    }

    @Override
    public void onStart(JSONObject object) {
        callbacks.onStart(object);
    }

    @Override
    public void onRegister(JSONObject object) {
        callbacks.onRegister(object);
    }

    @Override
    public void onLogin(JSONObject object) {
        callbacks.onLogin(object);
    }

    @Override
    public void onGameAction(JSONObject object) {
        callbacks.onGameAction(object);
    }

    @Override
    public void onCheckout(JSONObject object) {
        callbacks.onCheckout(object);
    }

    @Override
    public void onPurchase(JSONObject object) {
        callbacks.onPurchase(object);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        callbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
