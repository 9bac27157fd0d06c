/*
 * Forwards game events such as app start, login, register, checkout, purchase and role changes
 * from JSON payloads to the classes c and d in com.veltevio.sdkf.w3. init must run first. It
 * stores the Application, fills actionSetId and appSecret from an asset properties file if either
 * is empty, passes them to d.d, and registers activity callbacks. The static permissionsGranted
 * flag is shared by reportAppStart, onPermissionsResult and those callbacks. On Android M up to
 * before Q, START_APP is held back until READ_PHONE_STATE is granted or a permission result has
 * arrived, either in this run or, through the "comber_stat" preferences, in an earlier one.
 */
package com.u2020.sdk.logging.ad.gdt;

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

import com.veltevio.sdkf.w3.c;
import com.veltevio.sdkf.w3.d;
import com.u2020.sdk.logging.ComberAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class GdtChannel {

    /**
     * Set by init and used for the permission check and preferences access. It stays null until
     * init runs.
     */
    public static Application application;
    /**
     * May be preset by the two-argument GdtChannelProxy constructor. init reads the asset file
     * only when this or appSecret is empty.
     */
    public static String actionSetId;
    public static String appSecret;
    /**
     * Becomes true once any permission result arrives. Activity creation can also restore it from
     * preferences saved in an earlier run.
     */
    public static boolean permissionsGranted;

    public static boolean setPermissionsGranted(boolean granted) {
        GdtChannel.permissionsGranted = granted;
        return granted;
    }

    public static boolean isPermissionsGranted() {
        return GdtChannel.permissionsGranted;
    }

    /**
     * action_id 2 passes role_name to c.e, and action_id 4 passes role_level to c.l. Other ids are
     * ignored. A missing action_id, or a role_level that is not an integer, throws; the exception
     * is only logged.
     */
    public static void reportGameAction(JSONObject jsonObject) {
        try {
            int actionId = jsonObject.getInt("action_id");
            if (actionId == 2) {
                c.e(jsonObject.optString("role_name"));
            } else if (actionId == 4) {
                c.l(jsonObject.getInt("role_level"));
            }
        } catch (Exception ex) {
            Log.i("ChannelProxy", "onGameAction", ex);
        }
    }

    public static void reportCheckout(JSONObject jsonObject) {
        try {
            // All three keys are required. If any is absent, getString throws, the exception is
            // swallowed and nothing is sent.
            String productDesc = jsonObject.getString("product_desc");
            String productName = jsonObject.getString("product_name");
            String productId = jsonObject.getString("product_id");
            // productDesc is passed twice, and the other arguments are fixed at 1, false, "CNY"
            // and true.
            c.d(productDesc, productName, productId, 1, false, productDesc, "CNY", true);
        } catch (Exception ex) {
        }
    }

    public static void reportPurchase(JSONObject jsonObject) {
        try {
            int orderStatusId = jsonObject.getInt("order_status_id");
            // Only order_status_id 1 is reported. For example, status 2 returns without sending
            // anything.
            if (orderStatusId != 1) {
                return;
            }
            String orderId = null;
            String productId = null;
            JSONObject extInfo = new JSONObject();
            // This inner try means a failure while filling the optional fields still lets the
            // purchase be sent with the fields added so far.
            try {
                // optString with a null fallback gives null when order_id is absent. putOpt then
                // skips the key instead of storing an empty string.
                orderId = jsonObject.optString("order_id", null);
                productId = jsonObject.optString("product_id");
                extInfo.putOpt("content_type", jsonObject.optString("product_desc"));
                extInfo.putOpt("content_name", jsonObject.optString("product_name"));
                extInfo.putOpt("content_id", productId);
                extInfo.putOpt("order_id", orderId);
                extInfo.putOpt("content_number", 1);
                extInfo.putOpt("payment_channel", String.valueOf(jsonObject.optInt("pay_way_id")));
                extInfo.putOpt("real_currency_type", "CNY");
                extInfo.putOpt("is_success", true);
                extInfo.put("outer_action_id", orderId);
            } catch (Exception e) {

            }
            // pay_money is required. If it is missing, getDouble throws, the outer catch logs it
            // and no PURCHASE event goes out.
            double money = jsonObject.getDouble("pay_money");
            // For example, 6.0 becomes 600.0. The value stays a double and is not rounded, so 0.1
            // gives 10.000000000000002.
            double fen = money * 100; // 元转分
            extInfo.put("value", fen);
            d.g("PURCHASE", extInfo);
            Log.i("ChannelProxy", "onPurchase orderId:" + orderId + ",productId:" + productId + ",money(分by GDT):" + fen);
        } catch (Exception ex) {
            Log.i("ChannelProxy", "onPurchase", ex);
        }
    }

    public static void reportLogin(JSONObject jsonObject) {
        // The payload is ignored, and every login sends the same fixed arguments.
        c.f("unknown", true);
    }

    public static void reportRegister(JSONObject jsonObject) {
        String reg = "unknown";
        try {
            // For example, reg_type 3 becomes "3". If it is missing or not an integer, reg keeps
            // "unknown".
            reg = String.valueOf(jsonObject.getInt("reg_type"));
        } catch (Exception ex) {
        }
        c.j(reg, true);
    }

    public static void reportAppStart() {
        int sdk = Build.VERSION.SDK_INT;
        // The check applies only on API 23 through 28 with application set. If the permission is
        // missing and no result has arrived, the report is dropped here; onPermissionsResult sends
        // START_APP later.
        if (sdk >= Build.VERSION_CODES.M && sdk < Build.VERSION_CODES.Q) {
            if (application != null) {
                int access = application.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (access != PackageManager.PERMISSION_GRANTED && !isPermissionsGranted()) {
                    return;
                }
                d.f("START_APP");
                Log.i("ChannelProxy", "GDT START");
                return;
            }
        }
        // Reached on other API levels, or before init has set application.
        d.f("START_APP");
        Log.i("ChannelProxy", "GDT START");
    }

    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any result counts as granted, whatever grantResults holds. START_APP is sent and the
        // flag is persisted so the next run's activity callback restores it. application must
        // already be set by init.
        GdtChannel.permissionsGranted = true;
        Log.i("ChannelProxy", "GDT START");
        d.f("START_APP");
        SharedPreferences preferences = application.getSharedPreferences("comber_stat", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("isPermissionsBack", isPermissionsGranted());
        ed.apply();
    }

    public static void init(Application context) {
        application = context;
        if (TextUtils.isEmpty(actionSetId) || TextUtils.isEmpty(appSecret)) {
            Map<String, String> map = loadProperties(context, "zx_developer_config.properties");
            actionSetId = map.get("userActionSetId");
            appSecret = map.get("appSecretKey");
        }
        // The site id is passed as its string form.
        d.d(context, actionSetId, appSecret, String.valueOf(ComberAgent.getSiteId()));

        // The anonymous GdtChannelProxy serves only as the activity callback here. While the flag
        // is still false on M and above, each created activity reloads it from preferences.
        context.registerActivityLifecycleCallbacks(new GdtChannelProxy() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                super.onActivityCreated(activity, bundle);
                if (!isPermissionsGranted()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SharedPreferences preferences = activity.getSharedPreferences("comber_stat", Context.MODE_PRIVATE);
                        boolean isGranted = preferences.getBoolean("isPermissionsBack", false);
                        GdtChannel.setPermissionsGranted(isGranted);
                    }
                }
            }
        });
    }

    /**
     * A missing asset or a read error is swallowed, giving an empty or partial map. A key that is
     * not in the file makes map.get return null.
     */
    public static Map<String, String> loadProperties(Context context, String fileName) {
        Map<String, String> map = new HashMap<String, String>();
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(in);
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                // Keys and values are trimmed. If two keys trim to the same string, the first one
                // seen while iterating is kept.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
        }
        return map;
    }

}
