package com.veltevio.sdkf.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * What is reported, from settings the app writes to the shared preferences PREFS. Unset, every
 * event and action is kept.
 */
public class UploadPolicy {

    public static final String PREFS = "sdkf_upload_policy";
    /**
     * Modes as RecordFilter reads them: 1 keeps all, 2 drops all, 0 drops "TICKET" types; for
     * actions 1 keeps only the enabled types.
     */
    public static final String KEY_EVENT_REPORT_MODE = "event_report_mode";
    public static final String KEY_ACTION_REPORT_MODE = "action_report_mode";
    /**
     * A string set; when unset, every type is enabled.
     */
    public static final String KEY_ENABLED_ACTION_TYPES = "enabled_action_types";

    public final SharedPreferences preferences;

    public UploadPolicy(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the settings afresh on each call, so a change takes effect at once.
     */
    public static UploadPolicy getInstance(Context context) {
        return new UploadPolicy(context);
    }

    public int getEventReportMode() {
        return preferences.getInt(KEY_EVENT_REPORT_MODE, 1);
    }

    public int getActionReportMode() {
        return preferences.getInt(KEY_ACTION_REPORT_MODE, 1);
    }

    public boolean isActionTypeEnabled(String actionType) {
        Set<String> enabled = preferences.getStringSet(KEY_ENABLED_ACTION_TYPES, null);
        return enabled == null || enabled.contains(actionType);
    }
}
