package com.u2020.sdk.logging.event;

import android.os.SystemClock;

import androidx.annotation.IntDef;

import com.u2020.sdk.logging.core.ComberSdk;
import com.u2020.sdk.logging.core.ParamStore.ParamKeys;
import com.u2020.sdk.logging.core.ParamStore.ServerConfig;
import com.veltevio.sdkf.core.SdkConfig;
import com.veltevio.sdkf.recorder.RecorderManager;
import com.veltevio.sdkf.recorder.RecorderScheduler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands each report to the recorder, which keeps it until the log server has it.
 */
public class EventDispatcher {

    /**
     * 256 a report, 257 an interval action, 260 and 261 online and offline.
     */
    @IntDef({256, 257, 260, 261})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionFlag {
    }

    public static volatile EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * When each action name was last sent, in elapsed milliseconds.
     */
    public final Map<String, Long> lastSent = new HashMap<>();
    /**
     * Seconds of the last heartbeat and of the start of this online stretch, 0 for none.
     */
    public long lastHeartTime;
    public long onlineSince;

    /**
     * Points the recorder at the app and at the log server: the configured domain first, then the
     * standby hosts.
     */
    public void start() {
        SdkConfig.getInstance().init(ComberSdk.getAppContext(), ServerConfig.ENCRYPT_LOG_PATH, ServerConfig.BATCH_ENCRYPT_LOG_PATH,
                ComberSdk.getDomain(), "https://" + ServerConfig.STANDBY_HOST_1, "https://" + ServerConfig.STANDBY_HOST_2);
        RecorderManager.getInstance();
    }

    /**
     * Records obj under flags and asks for a report now. 260 and 261 make their heartbeat here; a
     * null obj is not sent.
     */
    public void dispatch(@ActionFlag int flags, JSONObject obj) throws JSONException {
        if (flags == 260 || flags == 261) {
            obj = heartbeat(flags == 261);
        }
        if (obj == null) {
            return;
        }
        RecorderManager.getInstance().recordEvent(flags, obj);
        RecorderScheduler.reportAllRecordsNow();
    }

    /**
     * One action name is sent at most once per secs seconds; a repeat inside that window is
     * dropped.
     */
    public void dispatch(@ActionFlag int flags, JSONObject obj, long secs) throws JSONException {
        if (obj == null) {
            return;
        }
        String name = obj.optString(ParamKeys.KEY_COTTON);
        long now = SystemClock.elapsedRealtime();
        synchronized (lastSent) {
            Long last = lastSent.get(name);
            if (last != null && now - last < secs * 1000) {
                return;
            }
            lastSent.put(name, now);
        }
        dispatch(flags, obj);
    }

    /**
     * heart_sec is the time since the last heartbeat, online_time since the app came online;
     * going to the background (is_back 1) ends that stretch.
     */
    public synchronized JSONObject heartbeat(boolean back) throws JSONException {
        long now = ServerConfig.currentTimeSeconds();
        if (onlineSince == 0) {
            onlineSince = now;
        }
        JSONObject heart = new JSONObject();
        heart.put(ParamKeys.KEY_HEART_TIME, now);
        heart.put(ParamKeys.KEY_HEART_SEC, lastHeartTime == 0 ? 0 : now - lastHeartTime);
        heart.put(ParamKeys.KEY_IS_BACK, back ? 1 : 0);
        heart.put(ParamKeys.KEY_ONLINE_TIME, now - onlineSince);
        lastHeartTime = now;
        if (back) {
            onlineSince = 0;
        }
        return ComberSdk.buildActionObject("onLine", heart);
    }
}
