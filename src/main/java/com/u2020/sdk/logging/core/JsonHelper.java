/*
 * Holds static checks for init and helpers that shape a report. Each check returns the value it
 * accepts. When the config leaves appId, appKey or appSecret unset, the check takes it from the
 * manifest's meta-data, and it throws with the caller's message if the value is still missing or
 * below 1. putBaseParams fills a report's JSON from ComberSdk's base parameters, uid, user name
 * and media site id, then sets _table by mapping the action type through tableOf. The copy helpers
 * give independent copies of game-supplied JSON before it is changed.
 */
package com.u2020.sdk.logging.core;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.u2020.sdk.logging.OAIDObserver;
import com.u2020.sdk.logging.core.ParamStore.ParamKeys;
import com.u2020.sdk.logging.util.DeviceIds;
import com.u2020.sdk.logging.util.Logger;
import com.veltevio.sdkf.core.UploadPolicy;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checks of init and the helpers that build a report. A failed check throws with the given
 * message.
 */
public final class JsonHelper {

    /**
     * Every report names the table it belongs to under this key.
     */
    public static final String KEY_TABLE = "_table";

    /**
     * The upload needs these, declared in the app's manifest.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    /**
     * True only when an Application's onCreate is on the calling thread's stack.
     */
    public static boolean isInApplicationOnCreate() {
        // Walks the whole current stack, so an onCreate anywhere below the caller counts, not only
        // the direct caller's.
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if ("onCreate".equals(element.getMethodName())) {
                try {
                    // Loads without initialising, so no static initialiser runs just for the
                    // check; a class this loader cannot see is skipped.
                    Class<?> type = Class.forName(element.getClassName(), false, JsonHelper.class.getClassLoader());
                    // Any frame named onCreate whose class is Application or a subclass matches,
                    // such as ExampleApp.onCreate.
                    if (Application.class.isAssignableFrom(type)) {
                        return true;
                    }
                } catch (ClassNotFoundException ignore) {
                }
            }
        }
        return false;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static String checkNotEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    /**
     * The config's appId, else the manifest's meta-data COMBER_APP_ID.
     */
    public static int checkAppId(Context context, int appId, String message) {
        // Only a value below 1 falls back to meta-data; a meta-data entry that is absent or not an
        // Integer becomes 0, so checkPositive then throws the caller's message.
        if (appId < 1) {
            Object value = metaData(context).get(ParamKeys.KEY_COMBER_APP_ID);
            appId = value instanceof Integer ? (Integer) value : 0;
        }
        return checkPositive(appId, message);
    }

    public static String checkAppKey(Context context, String appKey, String message) {
        // A null or empty appKey is replaced by the COMBER_APP_KEY meta-data as text; if that is
        // absent too, checkNotEmpty throws.
        return checkNotEmpty(TextUtils.isEmpty(appKey) ? metaString(context, ParamKeys.KEY_COMBER_APP_KEY) : appKey, message);
    }

    public static String checkAppSecret(Context context, String appSecret, String message) {
        return checkNotEmpty(TextUtils.isEmpty(appSecret) ? metaString(context, ParamKeys.KEY_COMBER_APP_SECRET) : appSecret, message);
    }

    public static int checkChannel(int channel, String message) {
        return checkPositive(channel, message);
    }

    public static int checkAgent(Context context, int agent, String message) {
        return checkPositive(agent, message);
    }

    public static int checkSite(Context context, int site, String message) {
        return checkPositive(site, message);
    }

    /**
     * 0 and negatives fail; 1 is the smallest value accepted.
     */
    private static int checkPositive(int value, String message) {
        if (value < 1) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    private static Bundle metaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app without meta-data gets an empty Bundle, so callers' get returns null instead
            // of failing.
            return metaData == null ? Bundle.EMPTY : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    /**
     * A meta-data value that looks like a number is kept as one, so it is read back as text.
     */
    private static String metaString(Context context, String key) {
        Object value = metaData(context).get(key);
        // For example, a meta-data value of 12345, parsed as an Integer, comes back as "12345".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The app's manifest must declare every permission the upload needs.
     */
    public static void checkPermissions(Context context, String message) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none, which counts as
            // missing; extra permissions do not matter.
            if (info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).containsAll(Arrays.asList(REQUIRED_PERMISSIONS))) {
                return;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // Reached both when a permission is absent and when the package cannot be found.
        throw new IllegalStateException(message);
    }

    /**
     * Only the app's main process reports; its other processes also run Application.onCreate.
     */
    public static boolean isValidApplication(Application application) {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // If the process list cannot be read, the check passes and the process is treated as the
        // main one.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                // Finds this process by pid; its name must equal the package name, so a process
                // named like package:remote fails.
                if (process.pid == Process.myPid() && !application.getPackageName().equals(process.processName)) {
                    Logger.error("Comber只在主进程初始化, 当前进程:" + process.processName);
                    return false;
                }
            }
        }
        return true;
    }

    public static void ensureInitialized() {
        // Throws instead of returning false, so callers need no check of their own.
        if (!ComberSdk.isInitialized()) {
            throw new IllegalStateException("请先初始化Comber");
        }
    }

    public static void checkSetParam() {
        ensureInitialized();
    }

    public static void checkObserver(OAIDObserver observer) {
        checkNotNull(observer, "OAIDObserver不能为null");
    }

    /**
     * An action type that the app's upload policy turns off is not reported.
     */
    public static boolean isActionAllowed(Context context, String actionType, JSONObject json) {
        return UploadPolicy.getInstance(context).isActionTypeEnabled(actionType);
    }

    /**
     * Adds the base parameters, uid, user_name and the report's table. A field the report already
     * holds keeps its value. media_site_id is read afresh, as base parameters filled before
     * setMediaChannel lack it.
     */
    public static void putBaseParams(String actionType, JSONObject json) throws JSONException {
        Map<String, Object> params = ComberSdk.getParams().getParams();
        // Iterates while holding the map's own lock, so writers that lock the same map cannot
        // change it mid-loop.
        synchronized (params) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                putIfAbsent(json, entry.getKey(), entry.getValue());
            }
        }
        putIfAbsent(json, ParamKeys.KEY_UID, ComberSdk.getUid());
        putIfAbsent(json, ParamKeys.KEY_USER_NAME, ComberSdk.getUserName());
        // Unlike the fields above, this one overwrites any media_site_id the report already holds.
        String mediaSiteId = ComberSdk.getMediaSiteId();
        if (!TextUtils.isEmpty(mediaSiteId)) {
            json.put(ParamKeys.KEY_MEDIA_SITE_ID, mediaSiteId);
        }
        // The table is always set last, replacing any _table the caller put in.
        json.put(KEY_TABLE, tableOf(actionType));
    }

    private static void putIfAbsent(JSONObject json, String key, Object value) throws JSONException {
        if (!json.has(key)) {
            // putOpt skips a null value, so an unknown uid or user name leaves the key out.
            json.putOpt(key, value);
        }
    }

    private static String tableOf(String actionType) {
        // An unlisted action type, such as a custom action name, goes to the platform custom log;
        // a null actionType throws NullPointerException in the string switch.
        switch (actionType) {
            case ParamKeys.EVENT_ACTIVATE:
            case "onStart":
                return ParamKeys.TABLE_DEVICE_ACTION_LOG;
            case "onRegister":
                return ParamKeys.TABLE_UID_REG_LOG;
            case "onLogin":
                return ParamKeys.TABLE_UID_LOGIN_LOG;
            case "onLine":
                return ParamKeys.TABLE_SDK_HEARTBEAT_LOG;
            case "onGameAction":
                return ParamKeys.TABLE_GAME_BEHAVIOR_LOG;
            case "onBind":
                return ParamKeys.TABLE_USER_INFO_LOG;
            case "onViewPayment":
            case "onCheckout":
            case "onPurchase":
            case "onAddPaymentChannel":
                return ParamKeys.TABLE_PAY_ORDER_LOG;
            case "onView":
                return ParamKeys.TABLE_SDK_STEP_LOG;
            case ParamKeys.EVENT_TATTOO:
                return ParamKeys.TABLE_IS_SIMULATOR_LOG;
            default:
                return ParamKeys.TABLE_PLATFORM_CUSTOM_LOG;
        }
    }

    public static void validate(JSONObject params) {
        checkNotNull(params, "params不能为null");
    }

    /**
     * onBind's required fields.
     */
    public static boolean isValid(JSONObject params) {
        // optString gives an empty string for a missing key, so a missing field fails like an
        // empty one.
        return !TextUtils.isEmpty(params.optString("account_id"))
                && !TextUtils.isEmpty(params.optString(ParamKeys.KEY_USER_NAME))
                && !TextUtils.isEmpty(params.optString("content"));
    }

    public static JSONObject copyRequired(JSONObject params) throws JSONException {
        // The text round trip builds a new object, so later edits to the copy leave the caller's
        // JSON untouched; null throws with the message.
        return new JSONObject(checkNotNull(params, "params不能为null").toString());
    }

    public static JSONObject copyOrEmpty(JSONObject params) throws JSONException {
        // The same copy, but null yields an empty object instead of throwing.
        return params == null ? new JSONObject() : new JSONObject(params.toString());
    }

    /**
     * The game's payment_return_id is the pay order's cp_order_id.
     */
    public static JSONObject toPaymentFields(JSONObject data) throws JSONException {
        if (data.has("payment_return_id")) {
            // data is changed in place: remove returns the old value, so
            // {"payment_return_id":"p1"} becomes {"cp_order_id":"p1"}, and an existing cp_order_id
            // is overwritten.
            data.put(ParamKeys.KEY_CP_ORDER_ID, data.remove("payment_return_id"));
        }
        return data;
    }

    /**
     * True once reportActivate has saved the device hash.
     */
    public static boolean isActivated(Context context) {
        return !TextUtils.isEmpty(DeviceIds.getDeviceHash(context));
    }
}
