package com.u2020.sdk.mc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the channel from the APK's entries, which the app's class loader serves.
 */
public final class MCReader {

    /**
     * The entry that carries the channel: {"extraInfo": {"jrttAppId": "..."}}.
     */
    public static final String CHANNEL_PATH = "META-INF/ComberChannel.json";

    /**
     * The APK's channel, or null when it carries none or it can't be read.
     */
    public static Channel getChannel(Context context) {
        String content = getChannel(context, CHANNEL_PATH);
        if (content == null) {
            return null;
        }
        try {
            JSONObject extraInfo = new JSONObject(content).getJSONObject("extraInfo");
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = extraInfo.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, extraInfo.get(key));
            }
            return new Channel(map);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of the APK's entry at path, or null when there is none.
     */
    public static String getChannel(Context context, String path) {
        try (InputStream in = context.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
