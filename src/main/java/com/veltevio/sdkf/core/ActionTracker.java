/*
 * ActionTracker holds ActionInfo, an immutable value of session id, unique id and action type that
 * carries one player action to the recorder; the outer class has no members of its own.
 */
package com.veltevio.sdkf.core;

/**
 * The player's actions, as RecorderManager.recordAction takes them.
 */
public class ActionTracker {

    /**
     * All fields are final, and the getters return them unchanged, so an ActionInfo never changes
     * after it is built.
     */
    public static class ActionInfo {
        public final String sessionId;
        public final String uniqueId;
        public final String actionType;

        public ActionInfo(String sessionId, String uniqueId, String actionType) {
            this.sessionId = sessionId;
            this.uniqueId = uniqueId;
            this.actionType = actionType;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public String getActionType() {
            return actionType;
        }
    }
}
