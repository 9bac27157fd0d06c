package com.veltevio.sdkf.storage;

import com.veltevio.sdkf.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Records in the order they came, oldest first. The file holds one record a line; it is appended
 * to on add and written anew on remove. While the process lives, read returns the same instances.
 */
public class RecordBuffer<T extends Record> {

    public final Class<T> type;
    public final File file;
    public final List<T> records = new ArrayList<>();

    public RecordBuffer(Class<T> type, File file) {
        this.type = type;
        this.file = file;
        load();
    }

    public synchronized void add(T record) {
        records.add(record);
        if (file != null) {
            write(record.write() + "\n", true);
        }
    }

    /**
     * Up to count of the oldest records; they stay in the buffer until removed.
     */
    public synchronized List<T> read(int count) {
        return new ArrayList<>(records.subList(0, Math.min(count, records.size())));
    }

    public synchronized void remove(List<T> list) {
        if (records.removeAll(list) && file != null) {
            StringBuilder lines = new StringBuilder();
            for (T record : records) {
                lines.append(record.write()).append('\n');
            }
            write(lines.toString(), false);
        }
    }

    private void write(String text, boolean append) {
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file, append)) {
            writer.write(text);
        } catch (IOException e) {
            Logger.error("cannot write " + file + ": " + e);
        }
    }

    /**
     * A line that can't be read back is skipped.
     */
    private void load() {
        if (file == null || !file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    T record = type.newInstance();
                    record.read(new RecordStream(new JSONArray(line)));
                    records.add(record);
                } catch (Exception e) {
                    Logger.error("skipped record " + line + ": " + e);
                }
            }
        } catch (IOException e) {
            Logger.error("cannot read " + file + ": " + e);
        }
    }
}
