/*
 * Holds the process-wide SDK state and entry points for event tracking. init runs once, from
 * Application.onCreate, under a class lock: it validates InitConfig into the static fields, starts
 * the EventDispatcher, then sets initialized and registers lifecycle callbacks. Later track* calls
 * pass each payload through buildActionObject, which adds base parameters and the action type,
 * then hand it to the dispatcher with a flag and, for some calls, a delay in seconds. The shared
 * ParamSource is created lazily, and the OAID is copied into it whichever of setOaid and getParams
 * runs first. The MCLifecycle proxy receives init, permission and lifecycle callbacks only while
 * its onSelf() returns true.
 */
package com.u2020.sdk.logging.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.veltevio.sdkf.annotation.ParamAccess;
import com.veltevio.sdkf.annotation.ParamValue;
import com.u2020.sdk.env.Tattoo;
import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.OAIDObserver;
import com.u2020.sdk.logging.callback.ActivityLifecycleListener;
import com.u2020.sdk.logging.callback.ComponentCallbackListener;
import com.u2020.sdk.logging.callback.DefaultParamSource;
import com.u2020.sdk.logging.callback.OaidObserverAdapter;
import com.u2020.sdk.logging.core.ParamStore.ParamKeys;
import com.u2020.sdk.logging.event.EventDispatcher;
import com.u2020.sdk.logging.mcr.MCLifecycle;
import com.u2020.sdk.logging.mcr.MCProxy;
import com.u2020.sdk.logging.util.DeviceIds;
import com.u2020.sdk.logging.util.DeviceInfo;
import com.u2020.sdk.logging.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ComberSdk {

    /**
     * Set only inside init, before initialized becomes true; until then they hold defaults (0,
     * false or null).
     */
    public static volatile boolean initialized;
    public static volatile int appId;
    public static volatile String domain;
    public static volatile String platform;
    public static volatile int channelId;
    public static volatile int agentId;
    public static volatile int siteId;
    public static volatile String appKey;
    public static volatile String appSecret;
    public static volatile boolean skipSession;
    public static volatile long sessionTime;
    public static volatile long intervalTime;

    /**
     * Not volatile, but written under the class lock before the volatile write of initialized, so
     * a thread that reads initialized as true also sees these values.
     */
    public static Application appContext;
    public static EventDispatcher eventDispatcher;
    public static volatile ParamSource params;
    public static volatile String oaid;
    /**
     * Gets the same callbacks whether or not init succeeded; each caller first checks onSelf() and
     * catches any exception it throws.
     */
    public static final MCLifecycle proxy = new MCProxy();

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Widens the int field to long; the value itself is unchanged.
     */
    public static long getAppId() {
        return appId;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getPlatform() {
        return platform;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static int getAgentId() {
        return agentId;
    }

    public static int getSiteId() {
        return siteId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static boolean isSkipSession() {
        return skipSession;
    }

    public static long getSessionTime() {
        return sessionTime;
    }

    public static long getIntervalTime() {
        return intervalTime;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    /**
     * Throws through checkNotNull when called before init has set appContext.
     */
    public static String getMediaSiteId() {
        JsonHelper.checkNotNull(appContext, "请先初始化Comber");
        return Storage.getMediaSiteId(appContext);
    }

    public static MCLifecycle getProxy() {
        return proxy;
    }

    /**
     * Creates a ParamStore only when no source was set, for example when this runs before init;
     * the lock stops two threads from each creating one. An OAID saved earlier by setOaid is
     * copied in here, because setOaid could not write to a source that did not exist yet.
     */
    @ParamValue
    @ParamAccess
    public static synchronized ParamSource getParams() {
        if (params == null) {
            params = new ParamStore();
            if (!TextUtils.isEmpty(oaid)) {
                params.putParam(ParamKeys.KEY_OAID, oaid);
            }
        }
        return params;
    }

    /**
     * Resolves the uid in three steps: a non-empty uid in the param map, then the stored uid, then
     * one derived from the device's unique id. The derived value is returned but not saved here.
     */
    public static String getUid() {
        if (params != null) {
            String paramsUid = (String) params.getParams().get(ParamKeys.KEY_UID);
            if (!TextUtils.isEmpty(paramsUid)) {
                return paramsUid;
            }
        }
        String storageUid = Storage.getUid(appContext);
        if (!TextUtils.isEmpty(storageUid)) {
            return storageUid;
        }
        return generateUid();
    }

    /**
     * Follows the same order as getUid; the last step builds the key from a generated uid, for
     * example sdk_android_12345 for platform android.
     */
    public static String getUserName() {
        if (params != null) {
            String paramsUserName = (String) params.getParams().get(ParamKeys.KEY_USER_NAME);
            if (!TextUtils.isEmpty(paramsUserName)) {
                return paramsUserName;
            }
        }
        String storageUserName = Storage.getUserName(appContext);
        if (!TextUtils.isEmpty(storageUserName)) {
            return storageUserName;
        }
        return buildKey(generateUid());
    }

    /**
     * The same device gives the same string every time, because it is built from the hash of the
     * device's unique id.
     */
    public static String generateUid() {
        return String.valueOf(Math.abs(DeviceInfo.getUniqueId(appContext).hashCode()));
    }

    /**
     * Any exception from the proxy is logged here and never reaches the permission callback that
     * called this.
     */
    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (proxy.onSelf()) {
                proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            Logger.error("onLifecyclePermission", e);
        }
    }

    /**
     * Ensures onRequestPermissions does its work at most once per process, however many permission
     * results arrive.
     */
    public static final AtomicBoolean permissionHandled = new AtomicBoolean();

    /**
     * The compare-and-set lets only the first caller through; that caller forwards the result to
     * the proxy and then tries to report activation.
     */
    public static void onRequestPermissions(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHandled.compareAndSet(false, true)) {
            JsonHelper.ensureInitialized();
            onPermissionsResult(requestCode, permissions, grantResults);
            reportActivate();
        }
    }

    /**
     * Returns early when the device is already activated; otherwise it saves the device hash and
     * sends an activate event through trackEvent.
     */
    public static void reportActivate() {
        Context context = getAppContext();
        if (JsonHelper.isActivated(context)) {
            return;
        }

        // The hash is computed from this same device id and saved before the event is built, so
        // the stored hash and the reported hash match.
        String deviceId = DeviceInfo.getDeviceId(context);
        String deviceHash = DeviceInfo.hashDeviceId(deviceId);
        DeviceIds.saveDeviceHash(context, deviceHash);
        JSONObject info = new JSONObject();
        try {
            info.put(ParamKeys.KEY_DEVICE_ID, deviceId);
            info.put(ParamKeys.KEY_DEVICE_HASH, deviceHash);
        } catch (JSONException ignore) {
        }
        // The time is in whole seconds, and action id 1 is fixed for this event; a JSONException
        // only drops these two fields.
        try {
            info.put(ParamKeys.KEY_ACTION_TIME, ParamStore.ServerConfig.currentTimeSeconds());
            info.put(ParamKeys.KEY_ACTION_ID, 1);
        } catch (JSONException ignore) {
        }
        ComberSdk.trackEvent(ParamKeys.EVENT_ACTIVATE, info);
    }

    /**
     * Runs last in init, after the dispatcher is started and the callbacks are registered.
     */
    public static void initLifecycle() {
        try {
            if (proxy.onSelf()) {
                proxy.onInit(appContext);
            }
        } catch (Exception e) {
            Logger.error("onLifecycleInit", e);
        }
    }

    /**
     * Every failed check either throws through a JsonHelper check or logs and returns. In both
     * cases initialized stays false, so init can be called again.
     */
    public static void init(InitConfig config) {
        // Lock-free fast path for repeat calls; the check is repeated under the lock because two
        // threads may both pass it.
        if (initialized) {
            Logger.info("Comber已初始化");
            return;
        }
        synchronized (ComberSdk.class) {
            if (initialized) {
                return;
            }
            // Calls made outside Application.onCreate are logged and ignored without setting any
            // state.
            if (!JsonHelper.isInApplicationOnCreate()) {
                Logger.error("初始化失败，请在ApplicationOnCreate中初始化Comber");
                return;
            }
            JsonHelper.checkNotNull(config, "初始化失败，init方法的参数不能为null");
            JsonHelper.checkNotNull(config.getContext(), "初始化失败，InitConfig的context不能为null");
            // Keeps the application context, so an Activity passed in through the config is not
            // held.
            appContext = (Application) config.getContext().getApplicationContext();
            if (!JsonHelper.isValidApplication(appContext)) {
                return;
            }
            platform = JsonHelper.checkNotEmpty(config.getPlatform(), "初始化失败，InitConfig的platform不能为null");
            appId = JsonHelper.checkAppId(appContext, config.getAppId(), "初始化失败，InitConfig的appId不能小于1");
            appKey = JsonHelper.checkAppKey(appContext, config.getAppKey(), "初始化失败，InitConfig的appKey不能为null");
            appSecret = JsonHelper.checkAppSecret(appContext, config.getAppSecret(), "初始化失败，InitConfig的appSecret不能为null");
            domain = JsonHelper.checkNotEmpty(config.getDomain(), "初始化失败，InitConfig的domain不能为null");
            channelId = JsonHelper.checkChannel(config.getChannel(), "初始化失败，InitConfig的channelId不能小于1");
            agentId = JsonHelper.checkAgent(appContext, config.getAgent(), "初始化失败，InitConfig的agent不能小于1");
            siteId = JsonHelper.checkSite(appContext, config.getSite(), "初始化失败，InitConfig的site不能小于1");
            skipSession = config.skipSession();
            sessionTime = config.getSessionTime();
            intervalTime = config.getIntervalTime();
            Logger.setLogger(config.getLogger(), "1.3.0");
            JsonHelper.checkPermissions(config.getContext(), "初始化失败，请检测配置权限清单是缺失权限或损坏");
            // The dispatcher is started before initialized is set, so by the time other threads
            // see true, track* calls have a running dispatcher. setParams runs afterwards and
            // installs its default source only if getParams has not already created one.
            eventDispatcher = EventDispatcher.getInstance();
            eventDispatcher.start();
            initialized = true;
            // set after init
            ComberSdk.setParams(new DefaultParamSource());
            // 注册sdk自带的生命周期
            appContext.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
            appContext.registerComponentCallbacks(new ComponentCallbackListener());
            Logger.info("init params, appId:" + appId + ", domain:" + domain + ", platform:" + platform);
            Logger.info("channel:" + channelId + ", agent:" + agentId + ", site:" + siteId);
            Logger.info("init done");
            // Exceptions from the proxy are logged and do not undo the initialization.
            initLifecycle();
        }
    }

    /**
     * Only the six event names listed are forwarded; any other name is ignored. A null event or
     * JSON object throws inside the try, so it is only logged.
     */
    public static void dispatchLifecycle(String event, JSONObject jsonObject) {
        try {
            if (proxy.onSelf()) {
                switch (event) {
                    case "onStart":
                        // Round-tripping through toString gives the proxy a separate copy, so its
                        // changes never reach the caller's object.
                        proxy.onStart(new JSONObject(jsonObject.toString()));
                        break;
                    case "onRegister":
                        proxy.onRegister(new JSONObject(jsonObject.toString()));
                        break;
                    case "onLogin":
                        proxy.onLogin(new JSONObject(jsonObject.toString()));
                        break;
                    case "onGameAction":
                        proxy.onGameAction(new JSONObject(jsonObject.toString()));
                        break;
                    case "onCheckout":
                        proxy.onCheckout(new JSONObject(jsonObject.toString()));
                        break;
                    case "onPurchase":
                        proxy.onPurchase(new JSONObject(jsonObject.toString()));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error("onLifecycle", e);
        }
    }

    /**
     * Always uses flag 256 with a fixed 3-second delay, whatever intervalTime was configured to.
     */
    public static void trackTattoo(JSONObject tattoo) {
        dispatchAction(ParamKeys.EVENT_TATTOO, tattoo, 256, 3L);
    }

    /**
     * Uses flag 257 and the intervalTime from InitConfig as the delay.
     */
    public static void trackAction(String behavior, JSONObject params) {
        dispatchAction(behavior, params, 257, intervalTime);
    }

    /**
     * Passes no delay, unlike dispatchAction. An exception thrown before or during dispatch,
     * including a failed init check, is logged as a warning and dropped.
     */
    public static void trackEvent(String behavior, JSONObject parts) {
        try {
            eventDispatcher.dispatch(256, buildActionObject(behavior, parts));
        } catch (Exception e) {
            Logger.warn("onAction", e);
        }
    }

    /**
     * Sends flag 260 when online and 261 when offline, with a null payload because
     * buildActionObject is not used.
     */
    public static void trackOnline(boolean online) {
        try {
            eventDispatcher.dispatch(online ? 260 : 261, null);
        } catch (Exception e) {
            Logger.warn("onLine", e);
        }
    }

    /**
     * Any exception from building or dispatching is caught, so a track* call never throws to the
     * caller.
     */
    public static void dispatchAction(String key, JSONObject jsonObject,
                                      @EventDispatcher.ActionFlag int flags, long secs) {
        try {
            eventDispatcher.dispatch(flags, buildActionObject(key, jsonObject), secs);
        } catch (Exception e) {
            Logger.warn("onAction", e);
        }
    }

    public static long getDefaultPeriod() {
        return 20L;
    }

    public static OAIDObserver getOaidObserver() {
        return null;
    }

    @Deprecated
    public static void deprecatedNoOp() {
    }

    private static final String KEY_FORMAT = "sdk_%s_%s";

    /**
     * Uses the current platform value; before init it is null, so String.format writes
     * sdk_null_<uid>.
     */
    public static String buildKey(String uid) {
        return String.format(KEY_FORMAT, platform, uid);
    }

    // 行为类型
    public static JSONObject buildActionObject(String actionType, JSONObject json) throws JSONException {
        // Throws when not initialized or when the action type is empty, and returns null when
        // isActionAllowed rejects the action. Otherwise the caller's object is changed in place
        // and returned.
        JsonHelper.ensureInitialized();
        JsonHelper.checkNotEmpty(actionType, "行为类型不能为空");
        if (!JsonHelper.isActionAllowed(appContext, actionType, json)) {
            return null;
        }
        // A null payload becomes an empty object, so only the base parameters and the action type
        // are sent.
        if (null == json) {
            json = new JSONObject();
        }
        // 基础参数
        JsonHelper.putBaseParams(actionType, json);
        // put at last
        json.put(ParamKeys.KEY_COTTON, actionType);
        // Because the action type is written after the base parameters, _cotton always holds
        // actionType, even if a base parameter or the caller used the same key.
        return json;
    }

    /**
     * Empty values are ignored, so they never replace an OAID already set. When no source exists
     * yet, getParams copies the saved value in later.
     */
    public static void setOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        ComberSdk.oaid = oaid;
        if (params != null) {
            params.putParam(ParamKeys.KEY_OAID, oaid);
        }
    }

    /**
     * Applies only while no source is set; the first source wins and later calls are ignored,
     * including the default from init if getParams ran earlier.
     */
    @ParamAccess
    public static void setParams(@ParamValue ParamSource params) {
        JsonHelper.checkSetParam();
        if (ComberSdk.params == null) {
            ComberSdk.params = params;
            Logger.debug("set CombParam:" + (params == null ? "null" : params.toString()));
        }
    }

    /**
     * Requires init to have set appContext; any Throwable from observing, including linkage
     * errors, is logged rather than thrown.
     */
    public static void registerOaidObserver(OAIDObserver observer) {
        JsonHelper.checkObserver(observer);
        JsonHelper.checkNotNull(appContext, "请先初始化Comber");
        try {
            Tattoo.observeOaid(appContext, new OaidObserverAdapter(observer));
        } catch (Throwable e) {
            Logger.error("Tattoo caught throwable", e);
        }
    }

    /**
     * Before init the call is logged and ignored.
     */
    public static void setUserIdentity(String uid, String userName) {
        if (!initialized) {
            Logger.info("请先初始化Comber");
            return;
        }
        // An empty uid makes the method replace both values with a generated uid and its key,
        // discarding the userName that was passed. A non-empty uid keeps userName as given, even
        // when it is null.
        if (TextUtils.isEmpty(uid)) {
            uid = generateUid();
            userName = buildKey(uid);
        }
        Storage.saveUid(appContext, uid);
        Storage.saveUserName(appContext, userName);
    }

    /**
     * Empty codes are only logged; a non-empty code before init throws through checkNotNull.
     */
    public static void setMediaChannel(String mediaChannelCode) {
        if (TextUtils.isEmpty(mediaChannelCode)) {
            Logger.info("MediaChannel is empty");
            return;
        }
        JsonHelper.checkNotNull(appContext, "请先初始化Comber");
        Storage.saveMediaChannel(appContext, mediaChannelCode);
    }

}
