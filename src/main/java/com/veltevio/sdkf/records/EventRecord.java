/*
 * Persistable event holding one JSON object, which is stored and restored whole through writeJson
 * and readJson.
 */
package com.veltevio.sdkf.records;

import com.veltevio.sdkf.storage.Record;
import com.veltevio.sdkf.storage.RecordStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件记录
 */
public class EventRecord extends Record {
    public JSONObject eventContent;

    public EventRecord() {}

    /**
     * A null content becomes an empty object. Otherwise eventId is put into the caller's own
     * JSONObject, so that object is changed and any existing eventId is replaced.
     */
    public EventRecord(int eventId, JSONObject eventContent) {
        this.eventContent = eventContent == null ? new JSONObject() : eventContent;
        try {
            this.eventContent.putOpt("eventId", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecordStream write() {
        return newStream().writeJson(eventContent);
    }

    @Override
    public void read(RecordStream stream) {
        eventContent = stream.readJson();
    }

    public JSONObject getContent() {
        return eventContent;
    }

    @Override
    public String toString() {
        return "Event{content=" + eventContent + "}";
    }
}
