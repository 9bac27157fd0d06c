/*
 * RecordStream serializes a record's fields into one JSON array. Writes append to the array, and
 * reads take the fields back by a cursor in the same order. A null is stored as JSON null and a
 * JSON object as its text, so each field takes exactly one slot.
 */
package com.veltevio.sdkf.storage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record's fields in order, kept as one JSON array.
 */
public class RecordStream {

    public final JSONArray values;
    /**
     * The index of the next field readString takes. It only moves forward, so the reads must
     * follow the write order.
     */
    public int position;

    public RecordStream() {
        this(new JSONArray());
    }

    public RecordStream(JSONArray values) {
        this.values = values;
    }

    public RecordStream writeString(String value) {
        // JSONObject.NULL still takes a slot, so the fields after a null keep their positions.
        values.put(value == null ? JSONObject.NULL : value);
        return this;
    }

    /**
     * The next field; null for a null or a missing field.
     */
    public String readString() {
        // opt gives null past the end instead of throwing, and position advances either way.
        Object value = values.opt(position++);
        return value instanceof String ? (String) value : null;
    }

    public RecordStream writeJson(JSONObject json) {
        return writeString(json == null ? null : json.toString());
    }

    public JSONObject readJson() {
        String value = readString();
        try {
            // Text that isn't a JSON object reads back as null.
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
