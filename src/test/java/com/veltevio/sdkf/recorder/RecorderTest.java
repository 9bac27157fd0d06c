/*
 * Tests the path from recorded events and actions to the log server. Records wait in a buffer held
 * by RecorderManager's handler and go out in batches of 30 through Uploader. They stay buffered
 * while an upload fails and survive a fresh recorder instance. RecordFilter applies UploadPolicy
 * settings kept in SharedPreferences. settle() is the sync point: it waits on both the handler
 * thread and the upload executor before the buffer is counted.
 */
package com.veltevio.sdkf.recorder;

import static com.u2020.sdk.SdkHost.next;
import static com.u2020.sdk.SdkHost.nextName;
import static com.u2020.sdk.SdkHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.u2020.sdk.SdkHost;
import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.core.ParamStore.ServerConfig;
import com.veltevio.sdkf.core.ActionTracker.ActionInfo;
import com.veltevio.sdkf.core.SdkConfig;
import com.veltevio.sdkf.core.UploadPolicy;
import com.veltevio.sdkf.upload.Uploader;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.logserver.LogServer;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Before
    public void setUp() throws Exception {
        SdkHost.reset();
        start("demo");
    }

    /**
     * Waits until the recorder has handled what is queued and every upload has been answered.
     */
    private static void settle() throws Exception {
        // Each round waits for the handler to run everything posted before the no-op, then for the
        // executor to finish earlier uploads. The second round covers work that the first round's
        // steps queued in turn.
        for (int i = 0; i < 2; i++) {
            final CountDownLatch handled = new CountDownLatch(1);
            RecorderManager.getInstance().handler.post(handled::countDown);
            assertTrue(handled.await(5, TimeUnit.SECONDS));
            Uploader.executor.submit(() -> { }).get();
        }
    }

    private static int buffered() {
        // read(30) yields at most 30 records, enough for the counts of 0 to 2 used here.
        return RecorderManager.getInstance().handler.eventBuffer.read(30).size();
    }

    @Test
    public void recordedActionReachesTheServerAsEvent1011() throws Exception {
        RecorderManager.getInstance().recordAction(new ActionInfo("s1", "a1", "LOGIN"));
        // The action goes out as event 1011, with its type, id and session in actionType,
        // uniqActionId and session_id.
        RecorderManager.getInstance().reportActions();
        JSONObject record = next();
        assertEquals(1011, record.getInt("eventId"));
        assertEquals("LOGIN", record.getString("actionType"));
        assertEquals("a1", record.getString("uniqActionId"));
        assertEquals("s1", record.getString("session_id"));
    }

    @Test
    public void eventsAreUploadedInBatchesOf30() throws Exception {
        RecorderManager recorder = RecorderManager.getInstance();
        for (int i = 0; i < 31; i++) {
            recorder.recordEvent(256, new JSONObject().put("n", i));
        }
        // With 31 events buffered, one report sends only n 0 to 29.
        recorder.reportEvents();
        for (int i = 0; i < 30; i++) {
            assertEquals(i, next().getInt("n"));
        }
        settle();
        // Nothing more arrives within a second, and n 30 stays buffered until the next report.
        assertNull(SdkHost.server.records.poll(1, TimeUnit.SECONDS));
        assertEquals(1, buffered());
        recorder.reportEvents();
        assertEquals(30, next().getInt("n"));
    }

    @Test
    public void recordsStayUntilTheServerAnswersCode0() throws Exception {
        // A page that is not the log server's answer...
        SdkConfig.getInstance().batchLogPath = "missing.jsp";
        ComberAgent.onAction("unanswered");
        settle();
        assertEquals(1, buffered());
        SdkConfig.getInstance().batchLogPath = ServerConfig.BATCH_ENCRYPT_LOG_PATH;
        // ...and a server that can't be reached leave the records for the next round.
        int port = SdkHost.server.getPort();
        SdkHost.server.stop();
        ComberAgent.onAction("offline");
        settle();
        assertEquals(2, buffered());
        SdkHost.server = new LogServer(port);
        // Both held records go out in the order they were recorded, and afterwards the buffer is
        // empty.
        RecorderScheduler.reportAllRecords();
        assertEquals("unanswered", nextName());
        assertEquals("offline", nextName());
        settle();
        assertEquals(0, buffered());
    }

    @Test
    public void recordsOutliveARestartOfTheProcess() throws Exception {
        SdkConfig.getInstance().batchLogPath = "missing.jsp";
        ComberAgent.onAction("before restart");
        settle();
        // Quitting the handler's looper and clearing the singleton makes the next use build a
        // fresh recorder, as after a restart. The record can then only come from what the old
        // recorder kept.
        Looper looper = RecorderManager.instance.handler.getLooper();
        looper.quitSafely();
        looper.getThread().join(5000);
        RecorderManager.instance = null;
        SdkConfig.getInstance().batchLogPath = ServerConfig.BATCH_ENCRYPT_LOG_PATH;
        RecorderScheduler.reportAllRecords();
        assertEquals("before restart", nextName());
    }

    @Test
    public void uploadPolicyModesFilterEventsAndActions() throws Exception {
        SharedPreferences policy = RuntimeEnvironment.getApplication().getSharedPreferences(UploadPolicy.PREFS, Context.MODE_PRIVATE);
        // Event mode 2 stops this onAction from being sent; the final assertion proves it, since
        // "kept" is the next record.
        policy.edit().putInt(UploadPolicy.KEY_EVENT_REPORT_MODE, 2).commit();
        ComberAgent.onAction("dropped by mode 2");
        policy.edit().putInt(UploadPolicy.KEY_EVENT_REPORT_MODE, 0).commit();
        // In event mode 0, an event with actionType TICKET is refused, while LOGIN and null params
        // pass.
        assertFalse(RecordFilter.shouldRecordEvent(256, new JSONObject().put("actionType", "TICKET")));
        assertTrue(RecordFilter.shouldRecordEvent(256, new JSONObject().put("actionType", "LOGIN")));
        assertTrue(RecordFilter.shouldRecordEvent(256, null));

        policy.edit().putStringSet(UploadPolicy.KEY_ENABLED_ACTION_TYPES, Collections.singleton("LOGIN")).commit();
        assertTrue(RecordFilter.shouldReportAction(new ActionInfo("s", "u", "LOGIN")));
        // With only LOGIN enabled, PAY is refused, and the onAction below is not sent either.
        assertFalse(RecordFilter.shouldReportAction(new ActionInfo("s", "u", "PAY")));
        ComberAgent.onAction("not an enabled type");
        policy.edit().putInt(UploadPolicy.KEY_ACTION_REPORT_MODE, 0).commit();
        assertFalse(RecordFilter.shouldReportAction(new ActionInfo("s", "u", "TICKET")));
        // Action mode 0 refuses TICKET but lets PAY through, although the enabled set still holds
        // only LOGIN.
        assertTrue(RecordFilter.shouldReportAction(new ActionInfo("s", "u", "PAY")));
        policy.edit().putInt(UploadPolicy.KEY_ACTION_REPORT_MODE, 2).commit();
        // Action mode 2 refuses even the enabled LOGIN.
        assertFalse(RecordFilter.shouldReportAction(new ActionInfo("s", "u", "LOGIN")));

        // Clearing the prefs restores the defaults, under which onAction is sent again.
        policy.edit().clear().commit();
        ComberAgent.onAction("kept");
        assertEquals("kept", nextName());
    }
}
