/*
 * Adapts ComberLifecycleCallbacks events to GdtChannel's static reporting methods, logging each
 * event under the "ChannelProxy" tag before delegating. It holds no state of its own. Credentials
 * and permission state all live in GdtChannel's static fields.
 */
package com.u2020.sdk.logging.ad.gdt;

import android.app.Application;
import android.util.Log;

import com.u2020.sdk.logging.ad.ComberLifecycleCallbacks;

import org.json.JSONObject;

/**
 * 广点通
 */
public class GdtChannelProxy extends ComberLifecycleCallbacks {

    public final String tag = "ChannelProxy";

    /**
     * The no-argument form leaves the credentials to the asset file read in GdtChannel.init.
     * GdtChannel.init also uses it for its activity callbacks.
     */
    public GdtChannelProxy() {
    }

    /**
     * The values are written into GdtChannel's static fields. This instance must therefore be
     * built before onInit calls GdtChannel.init for them to take the place of the properties file.
     */
    public GdtChannelProxy(String actionSetId, String appSecret) {
        GdtChannel.actionSetId = actionSetId;
        GdtChannel.appSecret = appSecret;
    }

    @Override
    public void onInit(Application context) {
        Log.i(tag, "onInit");
        GdtChannel.init(context);
    }

    @Override
    public void onStart(JSONObject jsonObject) {
        Log.i(tag, "onStart");
        GdtChannel.reportAppStart();
    }

    @Override
    public void onLogin(JSONObject jsonObject) {
        Log.i(tag, "onLogin");
        GdtChannel.reportLogin(jsonObject);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(tag, "onRequestPermissionsResult");
        GdtChannel.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRegister(JSONObject jsonObject) {
        Log.i(tag, "onRegister");
        GdtChannel.reportRegister(jsonObject);
    }

    @Override
    public void onCheckout(JSONObject jsonObject) {
        Log.i(tag, "onCheckout");
        GdtChannel.reportCheckout(jsonObject);
    }

    @Override
    public void onPurchase(JSONObject jsonObject) {
        Log.i(tag, "onPurchase");
        GdtChannel.reportPurchase(jsonObject);
    }

    @Override
    public void onGameAction(JSONObject jsonObject) {
        Log.i(tag, "onGameAction");
        GdtChannel.reportGameAction(jsonObject);
    }

    @Override
    public boolean onSelf() {
        return true;
    }

}
