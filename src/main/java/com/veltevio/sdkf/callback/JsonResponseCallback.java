package com.veltevio.sdkf.callback;

import com.veltevio.sdkf.core.SdkConfig;

/**
 * The end of an upload: the server's answer, or the failure that kept it from answering.
 */
public interface JsonResponseCallback {

    void onSuccess(int code, SdkConfig.ReportResponse resp);

    void onFailure(Throwable throwable);
}
