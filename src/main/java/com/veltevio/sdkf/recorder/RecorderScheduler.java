/*
 * Static entry points that post an action report and then an event report through the manager
 * singleton. All three methods do exactly that, with no delay.
 */
package com.veltevio.sdkf.recorder;

public class RecorderScheduler {

    public static void reportAllRecords() {
        RecorderManager.getInstance().reportActions();
        RecorderManager.getInstance().reportEvents();
    }

    public static void reportAllRecordsNow() {
        RecorderManager.getInstance().reportActions();
        RecorderManager.getInstance().reportEvents();
    }

    public static void reportAllRecordsLater() {
        RecorderManager.getInstance().reportActions();
        RecorderManager.getInstance().reportEvents();
    }
}
