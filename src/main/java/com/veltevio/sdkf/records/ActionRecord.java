/*
 * Persistable action record holding a session id, a unique action id and a type as strings. write
 * and read must keep the same field order (session id, unique id, type), or stored records come
 * back with their values in the wrong fields. The no-argument constructor leaves every field null
 * until read fills them.
 */
package com.veltevio.sdkf.records;

import com.veltevio.sdkf.storage.Record;
import com.veltevio.sdkf.storage.RecordStream;

/**
 * 行为记录
 */
public class ActionRecord extends Record {
    public String sessionId; // session_id
    public String actionUniqueId; // uniqActionId
    public String actionType;

    public ActionRecord() {}

    public ActionRecord(String sessionId, String actionUniqueId, String actionType) {
        this.sessionId = sessionId;
        this.actionUniqueId = actionUniqueId;
        this.actionType = actionType;
    }

    @Override
    public RecordStream write() {
        return newStream().writeString(sessionId).writeString(actionUniqueId).writeString(actionType);
    }

    @Override
    public void read(RecordStream stream) {
        sessionId = stream.readString();
        actionUniqueId = stream.readString();
        actionType = stream.readString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getActionUniqueId() {
        return actionUniqueId;
    }

    public String getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "ActionRecord{"
                + "sessionId='" + sessionId + '\''
                + ", actionUniqueId='" + actionUniqueId + '\''
                + ", actionType='" + actionType + '\''
                + '}';
    }
}
