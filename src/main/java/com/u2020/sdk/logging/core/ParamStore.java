/*
 * Builds and caches the common parameters added to every report: game id, OS and device details,
 * hardware, app and SDK identifiers, plus the ids configured through ComberSdk. The first
 * getParams call reads these sources once into a synchronized map, and the map's non-emptiness
 * marks that work as done. putParam and putAllParams call getParams first, so caller entries are
 * added on top of a filled map. ParamKeys and ServerConfig hold the constant key names, table
 * names, event names, upload modes, hosts, paths and a seconds clock used with these parameters.
 */
package com.u2020.sdk.logging.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.u2020.sdk.env.Tattoo;
import com.u2020.sdk.logging.util.DeviceIds;
import com.u2020.sdk.logging.util.DeviceInfo;
import com.u2020.sdk.logging.util.Logger;
import com.u2020.sdk.logging.util.SystemInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用上报参数
 */
public class ParamStore implements ParamSource {

    /**
     * Names the JSON keys, table names and event names that reports and ComberSdk share;
     * KEY_COTTON is the key buildActionObject uses for the action type.
     */
    public static final class ParamKeys {

        public static final String KEY_GAME_ID = "game_id";
        public static final String KEY_OS = "os";
        public static final String KEY_DEVICE_ID = "device_id";
        public static final String KEY_DEVICE_HASH = "device_hash";
        public static final String KEY_APP_HASH = "app_hash";
        public static final String KEY_DEVICE_MODEL = "device_model";
        public static final String KEY_DEVICE_BRAND = "device_brand";
        public static final String KEY_SYSTEM_VERSION = "system_version";
        public static final String KEY_SDK_INT = "sdk_int";

        public static final String KEY_MAC = "mac";
        public static final String KEY_ROM = "rom";
        public static final String KEY_ROM_VERSION = "rom_version";
        public static final String KEY_CPU_ABI = "cpu_abi";
        public static final String KEY_IS_ROOT = "is_root";
        public static final String KEY_IS_SIMULATOR = "is_simulator";
        public static final String KEY_DENSITY_DPI = "density_dpi";
        public static final String KEY_RESOLUTION = "resolution";
        public static final String KEY_BUILD_SERIAL = "build_serial";
        public static final String KEY_MEMORY = "memory";
        public static final String KEY_REMAIN_MEMORY = "remain_memory";
        public static final String KEY_CPU_NAME = "cpu_name";
        public static final String KEY_CPU_COUNT = "cpu_count";
        public static final String KEY_CPU_MAX_FREQUENCY = "cpu_max_frequency";
        public static final String KEY_DISK_SIZE = "disk_size";
        public static final String KEY_REMAIN_DISK_SIZE = "remain_disk_size";
        public static final String KEY_NETWORK = "network";
        public static final String KEY_PACKAGE = "package";
        public static final String KEY_DISPLAY_NAME = "display_name";
        public static final String KEY_APP_NAME = "app_name";
        public static final String KEY_APP_VERSION = "app_version";
        public static final String KEY_SDK_NAME = "sdk_name";
        public static final String KEY_SDK_VERSION = "sdk_version";
        public static final String KEY_PLATFORM = "platform";
        public static final String KEY_CHANNEL_ID = "channel_id";
        public static final String KEY_AGENT_ID = "agent_id";
        public static final String KEY_COMBER_APP_ID = "COMBER_APP_ID";
        public static final String KEY_HEART_TIME = "heart_time";
        public static final String KEY_HEART_SEC = "heart_sec";
        public static final String KEY_IS_BACK = "is_back";
        public static final String KEY_SITE_ID = "site_id";
        public static final String KEY_OAID = "oaid";
        public static final String KEY_MEDIA_SITE_ID = "media_site_id";

        public static final String KEY_UID = "uid";
        public static final String KEY_UID_STR = "uid_str";
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_LOGIN_TIME = "login_time";
        public static final String KEY_REG_TIME = "reg_time";
        public static final String KEY_REG_TYPE = "reg_type";
        public static final String KEY_ACTION_TIME = "action_time";
        public static final String KEY_ACTION_ID = "action_id";
        public static final String KEY_PAY_TIME = "pay_time";
        public static final String KEY_PAY_MONEY = "pay_money";
        public static final String KEY_PRODUCT_ID = "product_id";
        public static final String KEY_PRODUCT_NAME = "product_name";
        public static final String KEY_PRODUCT_DESC = "product_desc";
        public static final String KEY_PAY_WAY_ID = "pay_way_id";
        public static final String KEY_ORDER_ID = "order_id";
        public static final String KEY_CP_ORDER_ID = "cp_order_id";
        public static final String KEY_ORDER_STATUS_ID = "order_status_id";
        public static final String KEY_REMARK = "remark";
        public static final String KEY_SDK_ACTION_ID = "sdk_action_id";
        public static final String KEY_SDK_ACTION_TIME = "sdk_action_time";
        public static final String KEY_CUSTOM_TYPE = "custom_type";
        public static final String KEY_ONLINE_TIME = "online_time";
        public static final String KEY_HEART_TOKEN = "heart_token";

        public static final String KEY_COMBER_APP_KEY = "COMBER_APP_KEY";
        public static final String KEY_COMBER_APP_SECRET = "COMBER_APP_SECRET";

        /**
         * Name tables by the constant value only; nothing in the code shown reads them.
         */
        public static final String TABLE_DEVICE_ACTION_LOG = "ods_device_action_log";
        public static final String TABLE_IS_SIMULATOR_LOG = "ods_is_simulator_log";
        public static final String TABLE_UID_REG_LOG = "ods_uid_reg_log";
        public static final String TABLE_UID_LOGIN_LOG = "ods_uid_login_log";
        public static final String TABLE_SDK_HEARTBEAT_LOG = "ods_sdk_heartbeat_log";
        public static final String TABLE_GAME_BEHAVIOR_LOG = "ods_game_behavior_log";
        public static final String TABLE_USER_INFO_LOG = "ods_user_info_log";
        public static final String TABLE_PAY_ORDER_LOG = "ods_pay_order_log";
        public static final String TABLE_SDK_STEP_LOG = "ods_sdk_step_log";
        public static final String TABLE_PLATFORM_CUSTOM_LOG = "ods_platform_custom_log";

        /**
         * buildActionObject stores the action type under this key.
         */
        public static final String KEY_COTTON = "_cotton";

        /**
         * EVENT_ACTIVATE is the behavior sent by reportActivate, and EVENT_TATTOO by trackTattoo.
         */
        public static final String EVENT_ACTIVATE = "onActivate";
        public static final String EVENT_TATTOO = "onTattoo";
        public static final String EVENT_CUSTOM = "onCustom";

    }

    /**
     * Upload-mode flags, backup hosts and log paths, plus the clock used for action times.
     */
    public static final class ServerConfig {

        public static final int SINGLE_UPLOAD = 1;
        public static final int BATCH_UPLOAD = 2;

        // 备用域名和地址
        public static final String STANDBY_HOST_1 = "standby-logs-one.example";
        public static final String STANDBY_HOST_2 = "standby-logs-two.example";
        public static final String ENCRYPT_LOG_PATH = "encrypt_log.jsp";
        public static final String BATCH_ENCRYPT_LOG_PATH = "batch_encrypt_log.jsp";

        // 获取当前秒
        public static synchronized long currentTimeSeconds() {
            // Truncates by integer division, so 12,345,678 ms becomes 12,345 seconds.
            return System.currentTimeMillis() / 1000;
        }

    }

    /**
     * Is shared by every caller, and getParams returns the live map rather than a copy; the
     * synchronized wrapper protects single operations only.
     */
    public final Map<String, Object> params = Collections.synchronizedMap(new HashMap<>());

    /**
     * Fills the map on first use and returns the same map after that.
     */
    @Override
    public Map<String, Object> getParams() {
        // An empty map is read as "not filled yet". Nothing here puts an entry into the empty map
        // except the fill itself, which is why putParam fills first.
        if (!params.isEmpty()) {
            return params;
        }

        // Locks on the map itself, the same monitor the synchronized wrapper uses, so no other map
        // operation can run while the fill is in progress.
        synchronized (params) {
            if (!params.isEmpty()) {
                return params;
            }

            Logger.debug("init synchronized param");

            // Needs ComberSdk to be initialized: a null context fails at getResources, and
            // getMediaSiteId throws first when appContext is null.
            Context context = ComberSdk.getAppContext();

            // Values are copied once at the first call, so later changes to the ComberSdk fields
            // never reach the map.
            params.put(ParamKeys.KEY_GAME_ID, ComberSdk.getAppId());

            // 系统
            params.put(ParamKeys.KEY_OS, DeviceInfo.getOs());
            params.put(ParamKeys.KEY_DEVICE_ID, DeviceInfo.getDeviceId(context));
            params.put(ParamKeys.KEY_DEVICE_HASH, DeviceIds.getDeviceHash(context));
            params.put(ParamKeys.KEY_APP_HASH, DeviceInfo.getAppHash(context));
            params.put(ParamKeys.KEY_DEVICE_MODEL, DeviceInfo.getModel());
            params.put(ParamKeys.KEY_DEVICE_BRAND, DeviceInfo.getBrand());
            params.put(ParamKeys.KEY_SYSTEM_VERSION, DeviceInfo.getSystemVersion());
            params.put(ParamKeys.KEY_SDK_INT, Build.VERSION.SDK_INT);
            params.put(ParamKeys.KEY_IS_ROOT, Tattoo.isRoot() ? 1 : 0);

            // Only the rom and rom_version fields are copied; opt stores null for either field
            // that is missing.
            JSONObject romInfo = Tattoo.getRomInfo(new JSONObject());
            params.put(ParamKeys.KEY_ROM, romInfo.opt(ParamKeys.KEY_ROM));
            params.put(ParamKeys.KEY_ROM_VERSION, romInfo.opt(ParamKeys.KEY_ROM_VERSION));

            params.put(ParamKeys.KEY_BUILD_SERIAL, Tattoo.getBuildSerial(context));

            // 硬件
            params.put(ParamKeys.KEY_DENSITY_DPI, context.getResources().getDisplayMetrics().densityDpi);
            params.put(ParamKeys.KEY_RESOLUTION, SystemInfo.getResolution(context));
            params.put(ParamKeys.KEY_MEMORY, SystemInfo.getMemory());
            params.put(ParamKeys.KEY_CPU_NAME, SystemInfo.getCpuName());
            params.put(ParamKeys.KEY_CPU_COUNT, SystemInfo.getCpuCount());
            params.put(ParamKeys.KEY_CPU_MAX_FREQUENCY, SystemInfo.getCpuMaxFrequency());
            params.put(ParamKeys.KEY_DISK_SIZE, SystemInfo.getDiskSize());
            params.put(ParamKeys.KEY_REMAIN_DISK_SIZE, SystemInfo.getRemainDiskSize());
            params.put(ParamKeys.KEY_NETWORK, SystemInfo.getNetwork(context));

            // 应用/SDK
            params.put(ParamKeys.KEY_PACKAGE, context.getPackageName());
            params.put(ParamKeys.KEY_DISPLAY_NAME, DeviceInfo.getDisplayName(context));
            // String.valueOf turns the app version into text, unlike the numeric ids stored below.
            params.put(ParamKeys.KEY_APP_VERSION, String.valueOf(DeviceInfo.getAppVersion(context)));
            params.put(ParamKeys.KEY_APP_NAME, DeviceInfo.getAppName(context));
            // Fixed strings; the version in the SDK name matches the one passed to
            // Logger.setLogger in init.
            params.put(ParamKeys.KEY_SDK_VERSION, "168");
            params.put(ParamKeys.KEY_SDK_NAME, "ComberLog_1.3.0");

            params.put(ParamKeys.KEY_PLATFORM, ComberSdk.getPlatform());
            params.put(ParamKeys.KEY_CHANNEL_ID, ComberSdk.getChannelId());
            params.put(ParamKeys.KEY_AGENT_ID, ComberSdk.getAgentId());
            params.put(ParamKeys.KEY_SITE_ID, ComberSdk.getSiteId());

            // The media site id is added only when non-empty, so the key may be absent from the
            // map.
            String mediaSiteId = ComberSdk.getMediaSiteId();
            if (!TextUtils.isEmpty(mediaSiteId)) {
                params.put(ParamKeys.KEY_MEDIA_SITE_ID, mediaSiteId);
            }
        }

        return params;
    }

    /**
     * Calling getParams first fills an empty map before the new entry is added; otherwise an early
     * key such as oaid would make the map non-empty and stop the device fill. A key the fill
     * already wrote is overwritten.
     */
    @Override
    public void putParam(String key, Object value) {
        Logger.debug("add synchronized param");
        getParams().put(key, value);
    }

    /**
     * Fills the map first, for the same reason as putParam; entries from the given map replace any
     * with the same key.
     */
    @Override
    public void putAllParams(Map<String, Object> map) {
        getParams().putAll(map);
    }

}
