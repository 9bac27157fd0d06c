/*
 * Adapts ComberLifecycleCallbacks events to ChannelHelper: each override logs the event under the
 * ChannelProxy tag and calls the matching static helper. onInit only registers lifecycle
 * callbacks; the library itself starts later, from onStart or from a permission result.
 */
package com.u2020.sdk.logging.ad.channel;

import android.app.Application;
import android.util.Log;

import com.u2020.sdk.logging.ad.ComberLifecycleCallbacks;

import org.json.JSONObject;

public class ChannelProxy extends ComberLifecycleCallbacks {

    public final String tag = "ChannelProxy";

    public ChannelProxy() {
        super();
    }

    /**
     * The id goes into the static ChannelHelper.appId, which all instances share, so the last
     * instance built with an id before initSdk runs decides the id it uses.
     */
    public ChannelProxy(String appId) {
        super();
        ChannelHelper.appId = appId;
    }

    @Override
    public void onCheckout(JSONObject object) {
        Log.i(tag, "onCheckout");
        ChannelHelper.reportCheckout(object);
    }

    @Override
    public void onGameAction(JSONObject object) {
        Log.i(tag, "onGameAction");
        ChannelHelper.reportGameAction(object);
    }

    @Override
    public void onInit(Application application) {
        Log.i(tag, "onInit");
        ChannelHelper.init(application);
    }

    @Override
    public void onLogin(JSONObject object) {
        Log.i(tag, "onLogin");
        ChannelHelper.reportLogin(object);
    }

    @Override
    public void onPurchase(JSONObject object) {
        Log.i(tag, "onPurchase");
        ChannelHelper.reportPurchase(object);
    }

    @Override
    public void onRegister(JSONObject object) {
        Log.i(tag, "onRegister");
        ChannelHelper.reportRegister(object);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(tag, "onRequestPermissionsResult");
        ChannelHelper.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart(JSONObject object) {
        Log.i(tag, "onStart");
        // Start goes through initSdkIfAllowed, which on API 23-28 may defer initialization until a
        // permission result arrives.
        ChannelHelper.initSdkIfAllowed();
    }

    @Override
    public boolean onSelf() {
        return true;
    }
}
