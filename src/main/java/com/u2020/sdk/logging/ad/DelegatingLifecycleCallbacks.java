/*
 * Forwards each SDK callback, Activity lifecycle event and game event first to the base
 * ComberLifecycleCallbacks and then to an optional delegate chosen at init time. onInit reads the
 * packaged channel through MCReader, or failing that a per-platform ini file under META-INF, and
 * picks one delegate from the keys it finds. A jrttAppId gives ChannelProxy, a ksAppId with a
 * ksAppName gives KsChannelProxy, and a userActionSetId with an appSecretKey gives
 * GdtChannelProxy. Until a delegate is picked it is null, and only the base class sees events.
 */
package com.u2020.sdk.logging.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.u2020.sdk.logging.ad.channel.ChannelProxy;
import com.u2020.sdk.logging.ad.gdt.GdtChannelProxy;
import com.u2020.sdk.logging.ad.ks.KsChannelProxy;
import com.u2020.sdk.logging.core.ComberSdk;
import com.u2020.sdk.mc.Channel;
import com.u2020.sdk.mc.MCReader;

import java.util.Map;

import org.json.JSONObject;

public class DelegatingLifecycleCallbacks extends ComberLifecycleCallbacks {

    /**
     * Null until onInit or setDelegate sets it; each forwarding method checks for null, so events
     * arriving before init reach only the base class.
     */
    public ComberLifecycleCallbacks delegate;

    public void setDelegate(ComberLifecycleCallbacks delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each override here keeps the same order, base class first and then the delegate, so the
        // delegate sees an event after the base handler has run.
        super.onActivityCreated(activity, savedInstanceState);
        if (delegate != null) {
            delegate.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        if (delegate != null) {
            delegate.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (delegate != null) {
            delegate.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (delegate != null) {
            delegate.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);
        if (delegate != null) {
            delegate.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        if (delegate != null) {
            delegate.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        if (delegate != null) {
            delegate.onActivityStopped(activity);
        }
    }

    @Override
    public void onCheckout(JSONObject object) {
        super.onCheckout(object);
        if (delegate != null) {
            delegate.onCheckout(object);
        }
    }

    @Override
    public void onGameAction(JSONObject object) {
        super.onGameAction(object);
        if (delegate != null) {
            delegate.onGameAction(object);
        }
    }

    @Override
    public void onInit(Application application) {
        super.onInit(application);
        // A Channel from MCReader takes priority; the ini file is read only when none is found,
        // and empty content from it leaves the delegate unset.
        Channel channel = MCReader.getChannel(application);
        if (channel == null) {
            // If getPlatform() returned P, the path read would be META-INF/PComberChannel.ini.
            String content = MCReader.getChannel(application, String.format("META-INF/%sComberChannel.ini", ComberSdk.getPlatform()));
            if (!TextUtils.isEmpty(content)) {
                initFromExtraInfo(content);
            }
        } else {
            initFromChannel(channel);
        }
        // The delegate is chosen above before this call, so a delegate picked during this onInit
        // receives onInit in the same pass.
        if (delegate != null) {
            delegate.onInit(application);
        }
    }

    @Override
    public void onLogin(JSONObject object) {
        super.onLogin(object);
        if (delegate != null) {
            delegate.onLogin(object);
        }
    }

    @Override
    public void onPurchase(JSONObject object) {
        super.onPurchase(object);
        if (delegate != null) {
            delegate.onPurchase(object);
        }
    }

    @Override
    public void onRegister(JSONObject object) {
        super.onRegister(object);
        if (delegate != null) {
            delegate.onRegister(object);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (delegate != null) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart(JSONObject object) {
        super.onStart(object);
        if (delegate != null) {
            delegate.onStart(object);
        }
    }

    /**
     * Keys are checked in a fixed priority: jrttAppId wins outright, a ksAppId without a ksAppName
     * falls through to the userActionSetId check instead of stopping, and when no pair is complete
     * the delegate stays as it was.
     */
    private void initFromChannel(Channel channel) {
        Map<String, Object> map = channel.getExtraInfo();
        String appId = (String) map.get("jrttAppId");
        if (!TextUtils.isEmpty(appId)) {
            // Constructing ChannelProxy with an id also stores it in the static
            // ChannelHelper.appId, which initSdk reads later.
            setDelegate(new ChannelProxy(appId));
        } else {
            appId = (String) map.get("ksAppId");
            if (!TextUtils.isEmpty(appId)) {
                String appName = (String) map.get("ksAppName");
                if (!TextUtils.isEmpty(appName)) {
                    setDelegate(new KsChannelProxy(appId, appName));
                    return;
                }
            }
            appId = (String) map.get("userActionSetId");
            if (!TextUtils.isEmpty(appId)) {
                String appSecretKey = (String) map.get("appSecretKey");
                if (!TextUtils.isEmpty(appSecretKey)) {
                    setDelegate(new GdtChannelProxy(appId, appSecretKey));
                }
            }
        }
    }

    /**
     * Expects JSON whose extraInfo field holds Base64 text of a second JSON object, then applies
     * the same key priority as initFromChannel; any parse or decode failure is swallowed and
     * leaves the delegate unchanged.
     */
    private void initFromExtraInfo(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String extraInfo = jsonObject.optString("extraInfo");
            if (!TextUtils.isEmpty(extraInfo)) {
                byte[] data = Base64.decode(extraInfo, Base64.DEFAULT);
                JSONObject extraJson = new JSONObject(new String(data));
                String appId = extraJson.optString("jrttAppId");
                if (!TextUtils.isEmpty(appId)) {
                    // Assigning the field directly has the same effect as calling setDelegate.
                    this.delegate = new ChannelProxy(appId);
                } else {
                    appId = extraJson.optString("ksAppId");
                    if (!TextUtils.isEmpty(appId)) {
                        String appName = extraJson.optString("ksAppName");
                        if (!TextUtils.isEmpty(appName)) {
                            this.delegate = new KsChannelProxy(appId, appName);
                            return;
                        }
                    }
                    appId = extraJson.optString("userActionSetId");
                    if (!TextUtils.isEmpty(appId)) {
                        String appSecretKey = extraJson.optString("appSecretKey");
                        if (!TextUtils.isEmpty(appSecretKey)) {
                            this.delegate = new GdtChannelProxy(appId, appSecretKey);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onSelf() {
        return true;
    }
}
