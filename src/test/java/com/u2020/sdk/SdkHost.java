/*
 * SdkHost puts the SDK back into a fresh-process state before each test and runs reports against a
 * local log server. reset creates one server for the whole run and points comber.domain at it. It
 * then clears the SDK's static fields and stub properties, drains the recorder thread and the
 * upload executor, and only then empties the server's queue. Tests call start with a platform,
 * then read reports in arrival order through next and nextName, each waiting up to ten seconds.
 */
package com.u2020.sdk;

import static org.junit.Assert.assertNotNull;

import com.u2020.sdk.example.ExampleApp;
import com.u2020.sdk.example.ExampleRun;
import com.u2020.sdk.logging.ad.channel.ChannelHelper;
import com.u2020.sdk.logging.ad.gdt.GdtChannel;
import com.u2020.sdk.logging.ad.ks.KsChannel;
import com.u2020.sdk.logging.callback.ComponentCallbackListener;
import com.u2020.sdk.logging.core.ComberSdk;
import com.u2020.sdk.logging.event.EventDispatcher;
import com.u2020.sdk.logging.mcr.MCProxy;
import com.veltevio.sdkf.recorder.RecorderManager;
import com.veltevio.sdkf.upload.Uploader;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import stubs.logserver.LogServer;

/**
 * Test helper: the log-server stand-in, the example's Application started as Android starts it,
 * and the SDK's process-wide state cleared before each test, as a new process has it.
 */
public final class SdkHost {

    /**
     * Made once and kept across tests, so its port stays the same for the whole run.
     */
    public static LogServer server;

    public static void reset() throws Exception {
        if (server == null) {
            // Port 0 is passed, and the port actually used is read back through getPort.
            server = new LogServer(0);
        }
        // Set before any start, so the SDK in the next test reports to this server.
        System.setProperty("comber.domain", "http://127.0.0.1:" + server.getPort());
        System.clearProperty("stub.oaid");
        System.clearProperty("stub.media.channel");
        ComberSdk.initialized = false;
        ComberSdk.appContext = null;
        ComberSdk.params = null;
        ComberSdk.oaid = null;
        ComberSdk.permissionHandled.set(false);
        EventDispatcher.instance = null;
        // The last test's reports are let through before the server forgets them.
        if (RecorderManager.instance != null) {
            // quitSafely lets the messages already due on the recorder's looper run before it
            // stops; join then waits up to 5 seconds for the thread to end.
            RecorderManager.instance.handler.getLooper().quitSafely();
            RecorderManager.instance.handler.getLooper().getThread().join(5000);
            RecorderManager.instance = null;
        }
        // An empty task on the single-thread upload executor finishes only after every upload
        // queued before it, so get() waits out the pending posts.
        Uploader.executor.submit(() -> { }).get();
        // Cleared only after both drains, since clearing earlier would let a late record from the
        // previous test be polled as this test's first.
        server.records.clear();
        MCProxy.callbacks = null;
        ComponentCallbackListener.inBackground = false;
        ChannelHelper.appId = null;
        ChannelHelper.activityName = null;
        ChannelHelper.initialized = false;
        ChannelHelper.permissionsGranted = false;
        KsChannel.ksAppId = null;
        KsChannel.ksAppName = null;
        KsChannel.oaid = null;
        KsChannel.initialized = false;
        KsChannel.permissionsGranted = false;
        GdtChannel.actionSetId = null;
        GdtChannel.appSecret = null;
        GdtChannel.permissionsGranted = false;
    }

    public static ExampleApp start(String platform) {
        System.setProperty("comber.platform", platform);
        // The platform reaches the app through the comber.platform property, so it is set before
        // the app starts; an empty string is passed on as is, which one test uses to make init
        // fail.
        return ExampleRun.startApp();
    }

    /**
     * The next record at the server; reports arrive in the order they were made.
     */
    public static JSONObject next() throws InterruptedException {
        // poll returns null after 10 seconds, and the assertion turns that into a failure with a
        // readable message.
        JSONObject record = server.records.poll(10, TimeUnit.SECONDS);
        assertNotNull("no record reached the server", record);
        return record;
    }

    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches a substring of any captured log message, whatever its tag or level.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The next record's _cotton, the report's name.
     */
    public static String nextName() throws Exception {
        // Throws JSONException when the record has no _cotton field.
        return next().getString("_cotton");
    }
}
