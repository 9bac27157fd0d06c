/*
 * Forwards game events to the class c in com.veltevio.sdkf.v3, but defers SDK setup to initSdk.
 * initSdk runs on app start once the phone-state permission check passes, or on a permission
 * result. init stores the Application and registers activity callbacks. These restore the
 * permission flag from the "comber_stat" preferences and, once the SDK is initialized, call c.x on
 * resume and c.v on pause. init also registers an OAID observer, whose latest value reaches the
 * SDK through getOaid.
 */
package com.u2020.sdk.logging.ad.ks;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdkf.v3.c;
import com.veltevio.sdkf.v3.d;
import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.OAIDObserver;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class KsChannel {

    /**
     * Null until the observer registered in init receives a value. The callback built in initSdk
     * reads this field on each call, so an OAID set after initSdk is still visible to later calls.
     */
    public static String oaid;
    public static Application application;
    public static String ksAppId;
    public static String ksAppName;
    public static boolean permissionsGranted;
    /**
     * Set only after c.a, c.k and c.x have run in initSdk. The resume and pause callbacks read it
     * to decide whether to call into c.
     */
    public static volatile boolean initialized;

    public static String setOaid(String oaid) {
        KsChannel.oaid = oaid;
        return oaid;
    }

    public static boolean setPermissionsGranted(boolean granted) {
        KsChannel.permissionsGranted = granted;
        return granted;
    }

    public static boolean isPermissionsGranted() {
        return KsChannel.permissionsGranted;
    }

    public static boolean isInitialized() {
        return KsChannel.initialized;
    }

    public static String getOaid() {
        return KsChannel.oaid;
    }

    public static void reportGameAction(JSONObject jsonObject) {
        try {
            int actionId = jsonObject.getInt("action_id");
            if (actionId == 2) {
                // action_id 2 passes role_name to c.o, and action_id 4 passes role_level to c.p.
                // Other ids are ignored, and a failed lookup is only logged.
                c.o(jsonObject.optString("role_name"));
            } else if (actionId == 4) {
                c.p(jsonObject.getInt("role_level"));
            }
        } catch (Exception ex) {
            Log.i("ChannelProxy", "onGameAction", ex);
        }
    }

    /**
     * Checkout events are dropped for this channel.
     */
    public static void reportCheckout(JSONObject jsonObject) {
    }

    public static void reportPurchase(JSONObject jsonObject) {
        try {
            int orderStatusId = jsonObject.getInt("order_status_id");
            if (orderStatusId != 1) {
                return;
            }
            // order_id and pay_money are both required. If either is missing, the exception is
            // logged and nothing is sent.
            String orderId = jsonObject.getString("order_id");
            double money = jsonObject.getDouble("pay_money");
            Log.i("ChannelProxy", "onPurchase orderId:" + orderId + ",money(元by kuaishou):" + money);
            // The amount is passed in yuan without conversion. For example, 6.0 stays 6.0, whereas
            // GdtChannel sends 600.0.
            c.A(money);
        } catch (Exception ex) {
            Log.i("ChannelProxy", "onPurchase", ex);
        }
    }

    public static void reportLogin(JSONObject jsonObject) {
        Log.i("ChannelProxy", "monitor onLogin");
    }

    public static void reportRegister(JSONObject jsonObject) {
        Log.i("ChannelProxy", "monitor onRegister");
        // The payload is ignored, and c.B is called for every registration.
        c.B();
    }

    public static void reportAppStart() {
        Log.i("ChannelProxy", "monitor onstart");
        int sdk = Build.VERSION.SDK_INT;
        // This uses the same API 23 to 28 gate as GdtChannel, but it initializes the SDK rather
        // than sending an event. When it returns early, onPermissionsResult is what triggers
        // initSdk.
        if (sdk >= Build.VERSION_CODES.M && sdk < Build.VERSION_CODES.Q) {
            if (application != null) {
                int access = application.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (access != PackageManager.PERMISSION_GRANTED && !KsChannel.isPermissionsGranted()) {
                    return;
                }
                initSdk();
                return;
            }
        }
        initSdk();
    }

    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any result counts as granted. The SDK is initialized and the flag is persisted for the
        // next run. application must already be set by init.
        KsChannel.permissionsGranted = true;
        initSdk();
        Log.i("ChannelProxy", "monitor onRequestPermissionResult");
        SharedPreferences preferences = application.getSharedPreferences("comber_stat", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("isPermissionsBack", KsChannel.isPermissionsGranted());
        ed.apply();
    }

    public static void initSdk() {
        // Once initialized, repeated calls from start and permission results return here.
        if (KsChannel.isInitialized()) {
            return;
        }
        // Credentials come from the asset file only if either one is still empty. This is the case
        // when the two-argument KsChannelProxy constructor was not used.
        if (TextUtils.isEmpty(ksAppId) || TextUtils.isEmpty(ksAppName)) {
            Map<String, String> map = loadProperties(KsChannel.application, "zx_developer_config.properties");
            KsChannel.ksAppId = map.get("ksAppId");
            KsChannel.ksAppName = map.get("ksAppName");
        }
        // The builder receives the application, ksAppId, ksAppName, the site id as a string, true,
        // and a v3.b whose getOAID returns the static oaid.
        c.a(new d.a().b(KsChannel.application).d(ksAppId).e(ksAppName).c(String.valueOf(ComberAgent.getSiteId())).f(true)
                .g(new com.veltevio.sdkf.v3.b() {
                    @Override
                    public String getOAID() {
                        return KsChannel.getOaid();
                    }
                }).a());
        c.k();
        c.x();
        // Setting the flag last means the activity callbacks forward to c only after c.k and c.x
        // have run.
        KsChannel.initialized = true;
    }

    /**
     * This does not initialize the SDK. That waits for reportAppStart or onPermissionsResult.
     */
    public static void init(Application context) {
        KsChannel.application = context;

        context.registerActivityLifecycleCallbacks(new KsChannelProxy() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                if (!isPermissionsGranted()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SharedPreferences preferences = activity.getSharedPreferences("comber_stat", Context.MODE_PRIVATE);
                        boolean isGranted = preferences.getBoolean("isPermissionsBack", false);
                        KsChannel.setPermissionsGranted(isGranted);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                Log.i("ChannelProxy", "onActivityResumed");
                // Resumes before initialization are ignored.
                if (KsChannel.isInitialized()) {
                    c.x();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                if (KsChannel.isInitialized()) {
                    c.v();
                }
            }

        });

        ComberAgent.registerOAIDObserver(new OAIDObserver() {
            @Override
            public void valid(String oaid) {
                // Each OAID reported as valid replaces the stored one.
                setOaid(oaid);
            }
        });
    }

    /**
     * A missing asset or a read error yields an empty or partial map. Trimmed keys that collide
     * keep the first one iterated.
     */
    public static Map<String, String> loadProperties(Context context, String fileName) {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(in);
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
        } catch (Exception ignored) {
        }
        return map;
    }

}
