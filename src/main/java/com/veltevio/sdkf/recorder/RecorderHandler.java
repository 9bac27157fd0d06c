/*
 * Owns an action buffer and an event buffer and reaches both only through messages handled on this
 * handler's looper. MSG_ACTION and MSG_EVENT append records. A report message reads up to 30
 * buffered records, skips those already in flight, marks the rest in a reporting set and uploads
 * them. Upload outcomes come back as posted messages: a removal from the buffer when the response
 * code is 0, and on every path a release of the in-flight marks. A self-reposting 30-second loop
 * triggers reports of both kinds.
 */
package com.veltevio.sdkf.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veltevio.sdkf.callback.JsonResponseCallback;
import com.veltevio.sdkf.core.SdkConfig;
import com.veltevio.sdkf.records.ActionRecord;
import com.veltevio.sdkf.records.EventRecord;
import com.veltevio.sdkf.storage.Record;
import com.veltevio.sdkf.storage.RecordBuffer;
import com.veltevio.sdkf.storage.RecordBuffers;
import com.veltevio.sdkf.upload.Uploader;
import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.util.NetworkUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录Handler
 */
public class RecorderHandler extends Handler {
    /**
     * 新增
     */
    static final int MSG_ACTION = 2;
    static final int MSG_EVENT = 3;
    /**
     * 准备上报
     */
    static final int MSG_DO_REPORT_ACTIONS = 4;
    static final int MSG_DO_REPORT_EVENTS = 5;
    /**
     * 上报释放
     */
    static final int MSG_RELEASE_REPORTING_ACTIONS = 6;
    static final int MSG_RELEASE_REPORTING_EVENTS = 7;
    /**
     * 上报成功
     */
    static final int MSG_DO_AFTER_REPORT_ACTIONS = 8;
    static final int MSG_DO_AFTER_REPORT_EVENTS = 9;
    /**
     * 轮询上报
     */
    private static final int MSG_LOOP_REPORT = 1;
    /**
     * Records whose upload has not yet finished. These sets are read and changed only inside
     * handleMessage, and newly read records are filtered against them so a record is not sent
     * twice.
     */
    public Set<ActionRecord> reportingActions = new HashSet<>();
    public Set<EventRecord> reportingEvents = new HashSet<>();
    /**
     * 行为
     */
    public final RecordBuffer actionRecordBuffer;
    /**
     * 事件
     */
    public final RecordBuffer eventBuffer;

    /**
     * Creates both buffers by name and schedules the first poll 30 s after construction.
     */
    public RecorderHandler(Looper looper) {
        super(looper);
        actionRecordBuffer = RecordBuffers.create("action_records", ActionRecord.class, false);
        eventBuffer = RecordBuffers.create("events", EventRecord.class, false);
        sendEmptyMessageDelayed(MSG_LOOP_REPORT, 30000L);
    }

    /**
     * Posts the release instead of editing reportingActions here, so the set changes only in
     * handleMessage whatever thread calls this. A null or empty list posts nothing.
     */
    private void releaseActions(List<ActionRecord> records) {
        if (records != null && records.size() > 0) {
            Message message = obtainMessage(MSG_RELEASE_REPORTING_ACTIONS);
            message.obj = records;
            sendMessage(message);
        }
    }

    private void releaseEvents(List<EventRecord> records) {
        if (records != null && records.size() > 0) {
            Message message = obtainMessage(MSG_RELEASE_REPORTING_EVENTS);
            message.obj = records;
            sendMessage(message);
        }
    }

    /**
     * Each record becomes an object with the fixed eventId 1011 plus its type, unique id and
     * session id. A record whose put throws is left out of the payload but stays in the list that
     * is later removed or released.
     */
    private void uploadActions(final List<ActionRecord> actions) {
        if (actions != null && actions.size() > 0) {
            JSONArray array = new JSONArray();
            for (ActionRecord action : actions) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("eventId", 1011)
                            .putOpt("actionType", action.getActionType())
                            .putOpt("uniqActionId", action.getActionUniqueId())
                            .putOpt("session_id", action.getSessionId());
                    array.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            boolean started = Uploader.upload(array, true, new JsonResponseCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    releaseActions(actions);
                }

                @Override
                public void onSuccess(int code, SdkConfig.ReportResponse resp) {
                    // In-flight marks are cleared on any response. Records leave the buffer only
                    // when the response code is 0; otherwise the next round reads them again. The
                    // removal is posted before the release, so no round sees them released but
                    // still buffered.
                    if (resp.getCode() == 0) {
                        Message message = obtainMessage(MSG_DO_AFTER_REPORT_ACTIONS);
                        message.obj = actions;
                        sendMessage(message);
                    }
                    releaseActions(actions);
                }
            });
            // When upload returns false the marks are released at once and the records stay
            // buffered for a later round.
            if (!started) {
                releaseActions(actions);
            }
        }
    }

    /**
     * Sends each stored event object unchanged, since the eventId was put into it when the
     * EventRecord was built.
     */
    private void uploadEvents(final List<EventRecord> events) {
        if (events != null && events.size() > 0) {
            JSONArray array = new JSONArray();
            for (EventRecord event : events) {
                array.put(event.getContent());
            }
            boolean started = Uploader.upload(array, true, new JsonResponseCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    releaseEvents(events);
                }

                @Override
                public void onSuccess(int code, SdkConfig.ReportResponse resp) {
                    // Same rule as for actions: the buffer removal is posted only for response
                    // code 0, and it is posted before the release.
                    if (resp.getCode() == 0) {
                        Message message = obtainMessage(MSG_DO_AFTER_REPORT_EVENTS);
                        message.obj = events;
                        sendMessage(message);
                    }
                    releaseEvents(events);
                }
            });
            if (!started) {
                releaseEvents(events);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Reposts itself after each run, so polling repeats every 30 s while the looper runs.
            // reportAllRecords goes through the manager singleton, which posts the two report
            // messages back to its handler.
            case MSG_LOOP_REPORT:
                Logger.debug("RecorderHandler", "轮询，间隔30s");
                RecorderScheduler.reportAllRecords();
                sendEmptyMessageDelayed(MSG_LOOP_REPORT, 30000L);
                break;
            case MSG_ACTION:
                if (actionRecordBuffer != null) {
                    Record action = (Record) msg.obj;
                    Logger.debug("RecorderHandler_Action", "记录Action : %s", action);
                    actionRecordBuffer.add(action);
                } else {
                    Logger.error("actionRecordBuffer is null , cannot add");
                }
                break;
            case MSG_EVENT:
                if (eventBuffer != null) {
                    Record event = (Record) msg.obj;
                    Logger.debug("RecorderHandler_Event", "记录Event : %s", event);
                    eventBuffer.add(event);
                } else {
                    Logger.error("eventBuffer is null , cannot add");
                }
                break;
            case MSG_DO_REPORT_ACTIONS:
                if (actionRecordBuffer != null) {
                    // Without a network nothing is read and no retry is posted, so the next 30 s
                    // poll is the retry.
                    if (NetworkUtils.isAvailable(SdkConfig.getInstance().getContext())) {
                        Logger.debug("RecorderHandler_Action", "上报Action，有网络");
                        // Takes up to 30 records per round. They leave the buffer only through
                        // MSG_DO_AFTER_REPORT_ACTIONS. For example, 30 read with 10 still in
                        // flight leaves 20 to mark and upload.
                        List<ActionRecord> poll = actionRecordBuffer.read(30);
                        if (poll != null) {
                            // Drops records an earlier upload still holds, then marks the
                            // remainder before uploading them.
                            poll.removeAll(reportingActions);
                            reportingActions.addAll(poll);
                            uploadActions(poll);
                        }
                    } else {
                        Logger.debug("RecorderHandler_Action", "上报Action，无网络");
                    }
                } else {
                    Logger.error("actionRecordBuffer is null , cannot report");
                }
                break;
            case MSG_DO_REPORT_EVENTS:
                if (eventBuffer != null) {
                    if (NetworkUtils.isAvailable(SdkConfig.getInstance().getContext())) {
                        Logger.debug("RecorderHandler_Event", "上报Event，有网络");
                        List<EventRecord> poll = eventBuffer.read(30);
                        if (poll != null) {
                            poll.removeAll(reportingEvents);
                            reportingEvents.addAll(poll);
                            uploadEvents(poll);
                        }
                    } else {
                        Logger.debug("RecorderHandler_Event", "上报Event，无网络");
                    }
                } else {
                    Logger.error("eventBuffer is null , cannot report");
                }
                break;
            case MSG_RELEASE_REPORTING_ACTIONS:
                // msg.obj is the list that releaseActions posted.
                reportingActions.removeAll((List) msg.obj);
                break;
            case MSG_RELEASE_REPORTING_EVENTS:
                reportingEvents.removeAll((List) msg.obj);
                break;
            case MSG_DO_AFTER_REPORT_ACTIONS:
                if (actionRecordBuffer != null) {
                    // Reached only after a response with code 0, so a failed or unstarted upload
                    // keeps the records for the next read.
                    actionRecordBuffer.remove((List) msg.obj);
                } else {
                    Logger.error("actionRecordBuffer is null , cannot remove");
                }
                break;
            case MSG_DO_AFTER_REPORT_EVENTS:
                if (eventBuffer != null) {
                    eventBuffer.remove((List) msg.obj);
                } else {
                    Logger.error("eventBuffer is null , cannot remove");
                }
                break;
            default:
                break;
        }
    }
}
