/*
 * SystemInfo reads hardware, storage and network facts for reports; each getter stands alone and
 * keeps no state. Memory and CPU name come from text fields in /proc through readField, and the
 * CPU frequency comes from a sysfs file. Storage comes from StatFs on the data directory, and the
 * network type from ConnectivityManager. File reads swallow their errors and fall back to 0, null
 * or Build.HARDWARE, so a kernel that hides these files doesn't stop a report.
 */
package com.u2020.sdk.logging.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's hardware and network, read from Android and from /proc and /sys.
 */
public final class SystemInfo {

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width first, then height, in pixels, for example "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * Total memory in bytes, 0 when /proc/meminfo can't be read.
     */
    public static long getMemory() {
        String total = readField("/proc/meminfo", "MemTotal");
        // MemTotal reads like "3891220 kB": stripping every non-digit leaves 3891220, and times
        // 1024 that gives 3984609280 bytes.
        return total == null ? 0 : Long.parseLong(total.replaceAll("\\D", "")) * 1024;
    }

    public static String getCpuName() {
        // The Hardware field is tried first, then model name; when neither is found,
        // Build.HARDWARE is used.
        String name = readField("/proc/cpuinfo", "Hardware");
        if (name == null) {
            name = readField("/proc/cpuinfo", "model name");
        }
        return name == null ? Build.HARDWARE : name;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * In kHz, 0 when the kernel does not tell.
     */
    public static long getCpuMaxFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // The file holds one number such as 2841600; a missing file, an empty read (null line)
            // or text that isn't a number lands in the catch and gives 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getDiskSize() {
        // The size of the partition that holds the app data directory, not of external storage.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getRemainDiskSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * "wifi", "mobile", "other" for another connection, "none" without one.
     */
    @SuppressWarnings("deprecation")
    public static String getNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but isn't connected yet counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /**
     * The value after the colon of the first line that starts with key, or null.
     */
    private static String readField(String path, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line that starts with key and has a colon wins, and only the trimmed
                // text after its first colon is kept: "Hardware\t: X" gives "X".
                if (line.startsWith(key) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
