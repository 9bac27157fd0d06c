package com.u2020.sdk.env;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.u2020.sdk.logging.OAIDObserver;
import com.u2020.sdk.logging.core.ParamStore.ParamKeys;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.oaid.OaidService;

/**
 * The device's environment: root, ROM, serial and OAID.
 */
public final class Tattoo {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su", "/vendor/bin/su"};

    /**
     * Each vendor ROM's name and the system property that holds its version.
     */
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"ColorOS", "ro.build.version.opporom"},
            {"Funtouch", "ro.vivo.os.version"},
            {"OneUI", "ro.build.version.oneui"}};

    /**
     * True when an su binary is installed.
     */
    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the ROM's name under "rom" and its version under "rom_version": a vendor ROM found by
     * its property, else stock Android with its build's display id.
     */
    public static JSONObject getRomInfo(JSONObject json) {
        try {
            for (String[] rom : ROMS) {
                String version = systemProperty(rom[1]);
                if (!TextUtils.isEmpty(version)) {
                    return json.put(ParamKeys.KEY_ROM, rom[0]).put(ParamKeys.KEY_ROM_VERSION, version);
                }
            }
            json.put(ParamKeys.KEY_ROM, "Android").put(ParamKeys.KEY_ROM_VERSION, Build.DISPLAY);
        } catch (JSONException ignore) {
        }
        return json;
    }

    private static String systemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The serial needs READ_PHONE_STATE from Android 8; without it Build.SERIAL stands.
     */
    @SuppressWarnings("deprecation")
    public static String getBuildSerial(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                return Build.getSerial();
            } catch (SecurityException ignore) {
            }
        }
        return Build.SERIAL;
    }

    /**
     * Asks the device's OAID service off the main thread and hands a valid OAID to the observer. An
     * empty OAID, or the zeros a device gives when ad tracking is limited, is not handed on.
     */
    public static void observeOaid(final Context context, final OAIDObserver observer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = OaidService.getOaid(context);
                if (!TextUtils.isEmpty(oaid) && !oaid.replaceAll("[0-]", "").isEmpty()) {
                    observer.valid(oaid);
                }
            }
        }, "comber-oaid").start();
    }
}
