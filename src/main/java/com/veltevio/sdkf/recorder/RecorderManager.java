/*
 * Lazily created singleton that starts a "recorder" HandlerThread and routes record and report
 * requests to a RecorderHandler on it. Records first pass RecordFilter and are then posted as
 * ActionRecord or EventRecord messages. Report calls post the matching report message, so all
 * buffer work runs on that one thread.
 */
package com.veltevio.sdkf.recorder;

import android.os.HandlerThread;
import android.os.Message;

import com.veltevio.sdkf.core.ActionTracker;
import com.veltevio.sdkf.records.ActionRecord;
import com.veltevio.sdkf.records.EventRecord;

import org.json.JSONObject;

public class RecorderManager {

    /**
     * 单例
     */
    public static volatile RecorderManager instance;

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock mean
     * at most one instance is created through this method.
     */
    public static RecorderManager getInstance() {
        if (instance == null) {
            synchronized (RecorderManager.class) {
                if (instance == null) {
                    instance = new RecorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 记录Handler
     */
    public final RecorderHandler handler;

    /**
     * The constructor is public, so each extra instance starts its own thread and handler, with
     * its own 30 s poll loop.
     */
    public RecorderManager() {
        HandlerThread thread = new HandlerThread("recorder");
        thread.start();
        handler = new RecorderHandler(thread.getLooper());
    }

    /**
     * 记录事件
     *
     * @param eventId      事件ID
     * @param eventContent 事件内容
     */
    public void recordEvent(int eventId, JSONObject eventContent) {
        if (RecordFilter.shouldRecordEvent(eventId, eventContent)) {
            Message msg = handler.obtainMessage(RecorderHandler.MSG_EVENT);
            msg.obj = new EventRecord(eventId, eventContent);
            handler.sendMessage(msg);
        }
    }

    /**
     * 记录行为
     *
     * @param action 行为
     */
    public void recordAction(ActionTracker.ActionInfo action) {
        // The action must be non-null whenever the filter passes, because its three getters are
        // called to build the record.
        if (RecordFilter.shouldReportAction(action)) {
            Message msg = handler.obtainMessage(RecorderHandler.MSG_ACTION);
            msg.obj = new ActionRecord(action.getSessionId(), action.getUniqueId(), action.getActionType());
            handler.sendMessage(msg);
        }
    }

    public void reportActions() {
        handler.sendEmptyMessage(RecorderHandler.MSG_DO_REPORT_ACTIONS);
    }

    public void reportEvents() {
        handler.sendEmptyMessage(RecorderHandler.MSG_DO_REPORT_EVENTS);
    }
}
