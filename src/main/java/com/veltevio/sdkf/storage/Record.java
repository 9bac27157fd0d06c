package com.veltevio.sdkf.storage;

/**
 * A record that a RecordBuffer keeps. A subclass needs a public no-argument constructor, so a
 * buffer can read it back from storage.
 */
public abstract class Record {

    public RecordStream newStream() {
        return new RecordStream();
    }

    /**
     * The record's fields, in the order read takes them back.
     */
    public abstract RecordStream write();

    public abstract void read(RecordStream stream);
}
