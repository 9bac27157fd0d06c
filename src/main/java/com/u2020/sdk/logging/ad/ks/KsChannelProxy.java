/*
 * Adapts ComberLifecycleCallbacks events to KsChannel's static methods, logging each event under
 * the "ChannelProxy" tag and then delegating. It keeps no state of its own. Initialization state,
 * credentials, OAID and the permission flag all live in KsChannel.
 */
package com.u2020.sdk.logging.ad.ks;

import android.app.Application;
import android.util.Log;

import com.u2020.sdk.logging.ad.ComberLifecycleCallbacks;

import org.json.JSONObject;

/**
 * 快手
 */
public class KsChannelProxy extends ComberLifecycleCallbacks {

    public final String tag = "ChannelProxy";

    /**
     * KsChannel.init also uses this form for its activity callbacks. The credentials then come
     * from the asset file when initSdk runs.
     */
    public KsChannelProxy() {
    }

    /**
     * The values go into KsChannel's static fields and must be set before initSdk runs. initSdk
     * reads the properties file only if either one is empty.
     */
    public KsChannelProxy(String ksAppId, String ksAppName) {
        KsChannel.ksAppId = ksAppId;
        KsChannel.ksAppName = ksAppName;
    }

    @Override
    public void onInit(Application context) {
        Log.i(tag, "onInit");
        KsChannel.init(context);
    }

    @Override
    public void onStart(JSONObject jsonObject) {
        Log.i(tag, "onStart");
        // Depending on the permission check, this may initialize the SDK.
        KsChannel.reportAppStart();
    }

    @Override
    public void onLogin(JSONObject jsonObject) {
        Log.i(tag, "onLogin");
        KsChannel.reportLogin(jsonObject);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(tag, "onRequestPermissionsResult");
        KsChannel.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRegister(JSONObject jsonObject) {
        Log.i(tag, "onRegister");
        KsChannel.reportRegister(jsonObject);
    }

    @Override
    public void onCheckout(JSONObject jsonObject) {
        Log.i(tag, "onCheckout");
        KsChannel.reportCheckout(jsonObject);
    }

    @Override
    public void onPurchase(JSONObject jsonObject) {
        Log.i(tag, "onPurchase");
        KsChannel.reportPurchase(jsonObject);
    }

    @Override
    public void onGameAction(JSONObject jsonObject) {
        Log.i(tag, "onGameAction");
        KsChannel.reportGameAction(jsonObject);
    }

    @Override
    public boolean onSelf() {
        return true;
    }

}
