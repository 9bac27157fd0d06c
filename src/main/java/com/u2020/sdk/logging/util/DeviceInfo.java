/*
 * DeviceInfo gathers the identity and version values that reports carry about the device and the
 * app. For device identity it prefers the system's ANDROID_ID and falls back to a random UUID.
 * That UUID is kept under unique_id in the private preferences file comber_device, the same file
 * where DeviceIds keeps device_hash. hashDeviceId and getAppHash turn an id or the first signing
 * certificate into lowercase MD5 hex through one shared helper. Lookups that can fail give a
 * fallback instead of throwing: an empty string, 0 or the app label.
 */
package com.u2020.sdk.logging.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * The device's and app's identity and version values.
 */
public final class DeviceInfo {

    private static final String PREFS = "comber_device";
    private static final String KEY_UNIQUE_ID = "unique_id";

    public static String getOs() {
        return "android";
    }

    /**
     * ANDROID_ID, else the unique id.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null and an empty ANDROID_ID both fall through to the kept UUID.
        return TextUtils.isEmpty(androidId) ? getUniqueId(context) : androidId;
    }

    /**
     * A random id made once and kept, so it stays while the app's data stays.
     */
    public static synchronized String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uniqueId = prefs.getString(KEY_UNIQUE_ID, null);
        // Because the method is synchronized, the check and the store happen as one step, so two
        // threads can't each make and save a different UUID. apply() updates the in-memory
        // preferences at once, so the next read already sees the value.
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UNIQUE_ID, uniqueId).apply();
        }
        return uniqueId;
    }

    public static String hashDeviceId(String deviceId) {
        // String.valueOf turns a null id into the text "null" instead of throwing, and getBytes
        // uses the platform's default charset; "abc" hashes to 900150983cd24fb0d6963f7d28e17f72.
        return md5(String.valueOf(deviceId).getBytes());
    }

    /**
     * MD5 of the app's signing certificate, empty when it has none.
     */
    @SuppressWarnings("deprecation")
    public static String getAppHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed.
            if (info.signatures != null && info.signatures.length > 0) {
                return md5(info.signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return "";
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x pads each byte to two lowercase hex digits, so a 16-byte digest always
                // gives 32 characters: 0x0a prints as "0a", and a negative byte such as -1 prints
                // as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as MD5 not being available, gives an empty string.
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The label of the app's launcher entry, else the app's name.
     */
    public static String getDisplayName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent, or one that resolves to nothing, the label falls back to the
        // application's label.
        ResolveInfo info = launch == null ? null : pm.resolveActivity(launch, 0);
        return info == null ? getAppName(context) : info.loadLabel(pm).toString();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersion(Context context) {
        try {
            // Reads the deprecated int versionCode; a package that can't be found reports 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
