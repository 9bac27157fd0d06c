package com.veltevio.sdkf.storage;

import com.veltevio.sdkf.core.SdkConfig;

import java.io.File;

public final class RecordBuffers {

    /**
     * A buffer kept in the app's files under name, so its records outlive the process; a
     * memoryOnly buffer keeps them only while the process lives.
     */
    public static <T extends Record> RecordBuffer<T> create(String name, Class<T> type, boolean memoryOnly) {
        File file = memoryOnly ? null : new File(new File(SdkConfig.getInstance().getContext().getFilesDir(), "sdkf_records"), name);
        return new RecordBuffer<>(type, file);
    }
}
