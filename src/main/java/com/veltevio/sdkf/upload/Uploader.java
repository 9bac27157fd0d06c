/*
 * Uploader sends a batch of records to the log server on one background thread, so uploads run one
 * after another in the order they were queued. upload checks that SdkConfig has addresses, then
 * queues post. When post runs, it reads the hosts and path from SdkConfig and tries the hosts in
 * order. The first host that answers gets onSuccess with the HTTP status and the body's code. If
 * every host fails with an I/O error, onFailure gets the last of those errors.
 */
package com.veltevio.sdkf.upload;

import com.veltevio.sdkf.callback.JsonResponseCallback;
import com.veltevio.sdkf.core.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts records to the log server as a JSON array, one upload at a time, off the caller's thread.
 */
public class Uploader {

    /**
     * A single thread for the whole process, so uploads never overlap.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns false when the upload can't start: no address is configured or the executor refuses.
     */
    public static boolean upload(final JSONArray array, final boolean batch, final JsonResponseCallback callback) {
        final SdkConfig config = SdkConfig.getInstance();
        // Checked on the caller's thread, so the caller learns at once that nothing was queued and
        // no callback will come.
        if (config.getHosts() == null || config.getHosts().length == 0) {
            return false;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The hosts and path are read again when the task runs, so they reflect
                    // SdkConfig at that moment, not at queuing time.
                    post(config.getHosts(), config.getPath(batch), array, callback);
                }
            });
            return true;
        } catch (RejectedExecutionException e) {
            // Thrown once the executor has been shut down; the callback is then never called.
            return false;
        }
    }

    /**
     * Tries each host in turn; only a host that can't be reached passes the records to the next.
     * A body that is not JSON reads as code -1.
     */
    public static void post(String[] hosts, String path, JSONArray array, JsonResponseCallback callback) {
        IOException failure = null;
        for (String host : hosts) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(host + "/" + path).openConnection();
                // Each host gets 10 seconds to connect and 10 seconds per wait on a read.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(array.toString().getBytes("UTF-8"));
                }
                // Any HTTP status counts as an answer: a 500 still ends the loop through
                // onSuccess, and the later hosts are not tried.
                int code = connection.getResponseCode();
                // From status 400 up, the body is on the error stream. getErrorStream can return
                // null, which read turns into an empty body.
                String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                int result;
                try {
                    // {"code":0} gives 0. A missing code field gives -1, and an empty or non-JSON
                    // body throws, which also gives -1.
                    result = new JSONObject(body).optInt("code", -1);
                } catch (Exception e) {
                    result = -1;
                }
                callback.onSuccess(code, new SdkConfig.ReportResponse(result));
                return;
            } catch (IOException e) {
                // Only I/O errors move on to the next host; each one replaces the last, so
                // onFailure gets the final host's error.
                failure = e;
            } finally {
                if (connection != null) {
                    // Runs for every host tried, including after the return on success.
                    connection.disconnect();
                }
            }
        }
        // failure is still null here if the hosts array was empty when the task ran.
        callback.onFailure(failure);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // Closing this wrapper also closes the response stream passed in.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
