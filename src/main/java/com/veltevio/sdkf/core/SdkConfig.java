package com.veltevio.sdkf.core;

import android.content.Context;

/**
 * What the recorder and the uploader need: the app's context and where the log server takes the
 * records.
 */
public class SdkConfig {

    public static volatile SdkConfig instance;

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public volatile Context context;
    /**
     * The log server's addresses, tried in turn until one answers.
     */
    public volatile String[] hosts;
    public volatile String logPath;
    public volatile String batchLogPath;

    public void init(Context context, String logPath, String batchLogPath, String... hosts) {
        this.context = context;
        this.logPath = logPath;
        this.batchLogPath = batchLogPath;
        this.hosts = hosts;
    }

    public Context getContext() {
        return context;
    }

    public String[] getHosts() {
        return hosts;
    }

    public String getPath(boolean batch) {
        return batch ? batchLogPath : logPath;
    }

    /**
     * The log server's answer: code 0 means it kept the records.
     */
    public static class ReportResponse {
        public final int code;

        public ReportResponse(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
