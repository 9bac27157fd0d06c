package com.u2020.sdk.logging.mcr;

import android.app.Application;

import org.json.JSONObject;

/**
 * The SDK's reports as the ad-channel hook receives them.
 */
public interface MCLifecycle {

    /**
     * False while no hook is set: the other calls are then not made.
     */
    boolean onSelf();

    void onInit(Application application);

    void onStart(JSONObject object);

    void onRegister(JSONObject object);

    void onLogin(JSONObject object);

    void onGameAction(JSONObject object);

    void onCheckout(JSONObject object);

    void onPurchase(JSONObject object);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
