/*
 * Reads and writes three strings in the private SharedPreferences file comber_storage; each getter
 * returns null until its matching save has run.
 */
package com.u2020.sdk.logging.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's identity and the media channel, kept in the app's shared preferences.
 */
public final class Storage {

    private static final String PREFS = "comber_storage";
    private static final String KEY_MEDIA_CHANNEL = "media_channel";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUid(Context context) {
        // The uid and user name are stored under the same ParamKeys names that reports use for
        // those fields.
        return prefs(context).getString(ParamStore.ParamKeys.KEY_UID, null);
    }

    public static void saveUid(Context context, String uid) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a getter called right after sees the new value.
        prefs(context).edit().putString(ParamStore.ParamKeys.KEY_UID, uid).apply();
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(ParamStore.ParamKeys.KEY_USER_NAME, null);
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString(ParamStore.ParamKeys.KEY_USER_NAME, userName).apply();
    }

    /**
     * The code that saveMediaChannel saved, sent as media_site_id.
     */
    public static String getMediaSiteId(Context context) {
        return prefs(context).getString(KEY_MEDIA_CHANNEL, null);
    }

    public static void saveMediaChannel(Context context, String mediaChannelCode) {
        // A null code removes the entry, as SharedPreferences.Editor.putString does with null.
        prefs(context).edit().putString(KEY_MEDIA_CHANNEL, mediaChannelCode).apply();
    }
}
