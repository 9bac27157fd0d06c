/*
 * Holds the process-wide static state and entry points behind ChannelProxy, turning SDK events
 * into calls on the com.veltevio.sdkf classes. init stores the Application and registers lifecycle
 * callbacks that record the current Activity and restore a saved permission flag. initSdkIfAllowed
 * or onPermissionsResult then calls initSdk, which configures and starts that library once and
 * sets initialized. The report methods read fields from the event JSON and pass them on, logging
 * JSON errors instead of throwing them.
 */
package com.u2020.sdk.logging.ad.channel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdkf.e3.g;
import com.veltevio.sdkf.e3.l;
import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.core.ComberSdk;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelHelper {

    public static String appId;
    public static Application application;
    public static String activityName;
    public static int activityHash;
    /**
     * Volatile so that a value written by initSdk on one thread is seen by lifecycle callbacks on
     * another; it is set only at the end of initSdk.
     */
    public static volatile boolean initialized = false;
    /**
     * Set true by onPermissionsResult and restored from comber_stat in onActivityCreated; it lets
     * initSdkIfAllowed proceed on API 23-28 without READ_PHONE_STATE.
     */
    public static boolean permissionsGranted;

    public static boolean isPermissionsGranted() {
        return permissionsGranted;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void cacheOaid() {
        persistOaid();
    }

    public static void reportPurchase(JSONObject object) {
        try {
            int status = object.getInt("order_status_id");
            // Only order_status_id 1 is reported and any other status is ignored. A missing
            // order_id, product_id, pay_way_id, pay_money or product_desc throws and is logged,
            // while product_name may be absent and becomes empty text.
            if (status == 1) {
                String orderId = object.getString("order_id");
                String productId = object.getString("product_id");
                int payWayId = object.getInt("pay_way_id");
                double chargeAmount = object.getDouble("pay_money");
                Log.i("ChannelProxy", "onPurchase orderId:" + orderId + ",productId:" + productId + ",money(元):" + chargeAmount);
                // The int cast truncates rather than rounds, so pay_money 6.99 is passed as 6;
                // pay_way_id 3 is passed as the text "3".
                com.veltevio.sdkf.e3.b.h(
                        object.getString("product_desc"),
                        object.optString("product_name"),
                        productId,
                        1,
                        String.valueOf(payWayId),
                        "RMB", true, (int) chargeAmount);
            }
        } catch (Exception e) {
            Log.i("ChannelProxy", "onPurchase", e);
        }
    }

    /**
     * Needs application to be set by init first. The OAID is stored as JSON {"id": oaid} under the
     * key oaid, and is written only when nothing is stored yet or the stored id is empty, so an
     * existing id is never replaced and other keys in the stored JSON are kept.
     */
    public static void persistOaid() {
        if (!TextUtils.isEmpty(ComberSdk.oaid)) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("device_register_oaid_refine", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                String stored = sharedPreferences.getString("oaid", "");
                try {
                    if (TextUtils.isEmpty(stored)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", ComberSdk.oaid);
                        sharedPreferences.edit().putString("oaid", jsonObject.toString()).apply();
                    } else {
                        JSONObject jsonObject = new JSONObject(stored);
                        String storedId = jsonObject.optString("id", "");
                        if (TextUtils.isEmpty(storedId)) {
                            jsonObject.put("id", ComberSdk.oaid);
                            sharedPreferences.edit().putString("oaid", jsonObject.toString()).apply();
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public static String setActivityName(String activityName) {
        ChannelHelper.activityName = activityName;
        return activityName;
    }

    public static void reportLogin(JSONObject object) {
        com.veltevio.sdkf.e3.b.g("unknown", true);
    }

    public static void reportGameAction(JSONObject object) {
        try {
            int action = object.getInt("action_id");
            // Action 2 passes role_id and action 4 passes role_level; any other action id sends
            // nothing.
            switch (action) {
                case 2:
                    com.veltevio.sdkf.e3.b.f(object.getString("role_id"));
                    break;
                case 4:
                    com.veltevio.sdkf.e3.b.k(object.getInt("role_level"));
                    break;
            }
        } catch (JSONException e) {
            Log.i("ChannelProxy", "onGameAction", e);
        }
    }

    public static void reportCheckout(JSONObject object) {
        try {
            String productName = object.optString("product_name");
            String orderId = object.getString("order_id");
            String productId = object.getString("product_id");
            double money = object.getDouble("pay_money");
            Log.i("ChannelProxy", "onCheckout orderId:" + orderId + ",productId:" + productId + ",money(元):" + money);
            // Unlike reportPurchase there is no status check, and productName fills two argument
            // slots; pay_money 30.5 is passed as 30 after the int cast.
            com.veltevio.sdkf.e3.b.e(
                    object.getString("product_desc"), productName, productId, 1, true,
                    productName, "RMB", true, (int) money);
        } catch (Exception e) {
            Log.i("ChannelProxy", "onCheckout", e);
        }
    }

    public static boolean setPermissionsGranted(boolean permissionsGranted) {
        ChannelHelper.permissionsGranted = permissionsGranted;
        return permissionsGranted;
    }

    public static int setActivityHash(int activityHash) {
        ChannelHelper.activityHash = activityHash;
        return activityHash;
    }

    public static void init(Application application) {
        ChannelHelper.application = application;
        // Registers an anonymous ChannelProxy as the Application's lifecycle callbacks; the
        // no-argument constructor leaves appId untouched, and each call to init adds another
        // registration.
        application.registerActivityLifecycleCallbacks(new ChannelProxy() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                String channel = com.veltevio.sdkf.i3.a.f(activity);
                Log.i("ChannelProxy", "media channel:" + channel);
                ComberAgent.setMediaChannel(channel);
                // On API 23 and up, a permission result saved by onPermissionsResult in an earlier
                // run is restored here, so initSdkIfAllowed need not wait for a new one.
                if (!isPermissionsGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SharedPreferences preferences = activity.getSharedPreferences("comber_stat", Context.MODE_PRIVATE);
                    boolean grant = preferences.getBoolean("isPermissionsBack", false);
                    setPermissionsGranted(grant);
                }
                Log.i("ChannelProxy", "register onActivityCreated");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                // Pause and resume are forwarded only once initSdk has run; before that, only the
                // resumed Activity's name and hash are kept.
                if (isInitialized()) {
                    com.veltevio.sdkf.e3.a.T(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // Recording the resumed Activity lets initSdk pass its name and hash to
                // com.veltevio.sdkf.e3.a.I when initialization comes after this Activity resumed.
                setActivityName(activity.getClass().getName());
                setActivityHash(activity.hashCode());
                Log.i("ChannelProxy", "register onActivityResumed");
                if (isInitialized()) {
                    com.veltevio.sdkf.e3.a.U(activity);
                }
            }
        });
    }

    // On API 23-28, initialize only once READ_PHONE_STATE is granted or a permission result has come back.
    public static void initSdkIfAllowed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && application != null) {
            if (application.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED || permissionsGranted) {
                initSdk();
            }
        } else {
            initSdk();
        }
    }

    public static void reportRegister(JSONObject object) {
        String regType = "unknown";
        try {
            // A reg_type of 3 becomes "3"; a missing or non-integer value leaves "unknown".
            regType = String.valueOf(object.getInt("reg_type"));
        } catch (Exception e) {
        }
        com.veltevio.sdkf.e3.b.j(regType, true);
    }

    public static void initSdk() {
        // Makes repeat calls from onStart and from permission results do nothing once
        // initialization has finished.
        if (isInitialized()) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            Map<String, String> config = ChannelHelper.loadProperties(application, "zx_developer_config.properties");
            appId = config.get("jrttAppId");
        }
        Log.i("ChannelProxy", String.valueOf(appId));
        l config = new l(appId, String.valueOf(ComberAgent.getSiteId()));
        config.J0(0);
        config.s0(new g() {
            @Override
            public void log(String message, Throwable throwable) {
                Log.i("AppLog", String.valueOf(message), throwable);
            }
        });
        config.j0(true);
        config.e0(false);
        com.veltevio.sdkf.e3.a.D(application, config);
        // Runs 1500 ms later on the main thread, after initialized has been set: it persists the
        // OAID if ComberSdk.oaid is filled by then, and then calls com.veltevio.sdkf.e3.a.C0.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                cacheOaid();
                com.veltevio.sdkf.e3.a.C0();
            }
        }, 1500);
        if (activityName != null) {
            com.veltevio.sdkf.e3.a.I(activityName, activityHash);
        }
        // Set last, so lifecycle forwarding starts only after configuration and the pending
        // Activity hand-off are done.
        initialized = true;
    }

    public static void onPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The request code, permissions and grant results are not read, so any result counts as
        // permission to proceed; the flag is persisted so later runs restore it in
        // onActivityCreated.
        permissionsGranted = true;
        initSdk();
        SharedPreferences preferences = application.getSharedPreferences("comber_stat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isPermissionsBack", permissionsGranted);
        editor.apply();
    }

    /**
     * get properties name-value pairs
     */
    public static Map<String, String> loadProperties(Context appContext, String propertiesFileName) {
        Map<String, String> properties = new HashMap<>();
        // try-with-resources closes the asset stream; a missing file or a read error is swallowed
        // and yields an empty map.
        try (InputStream in = appContext.getAssets().open(propertiesFileName)) {
            Properties prop = new Properties();
            prop.load(in);
            for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Keys and values are trimmed; if two keys trim to the same text, the first one
                // met in the unordered entry set is kept.
                if (!properties.containsKey(key)) {
                    properties.put(key, value);
                }
            }
        } catch (Exception e) {

        }
        return properties;
    }
}
