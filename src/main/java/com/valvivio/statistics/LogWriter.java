package com.valvivio.statistics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvivio.statistics.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Buffers log records and appends them to a daily file "android_yyyyMMdd.xlog" in the log
 * folder, one record a line as "pid json". LogReportService uploads and deletes those files.
 * The buffer is written out when it holds bufferSize records, or on flush.
 */
class LogWriter {

    private static volatile LogWriter instance;

    @Nullable
    private String logDir;

    private int bufferSize = 1;

    @NonNull
    private final List<String> buffer = new ArrayList<>();

    private LogWriter() {
    }

    static LogWriter getInstance() {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter();
                }
            }
        }
        return instance;
    }

    /**
     * @param bufferSize records kept in memory before they are written
     */
    synchronized void init(boolean isDebugMode, @Nullable String logDir, int bufferSize) {
        LogUtil.setDebug(isDebugMode);
        this.logDir = logDir;
        this.bufferSize = Math.max(1, bufferSize);
    }

    synchronized void write(String pid, String json) {
        buffer.add(pid + " " + json);
        if (buffer.size() >= bufferSize) {
            flush();
        }
    }

    synchronized void flush() {
        if (buffer.isEmpty() || TextUtils.isEmpty(logDir)) {
            return;
        }
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.log("cannot create " + logDir);
            return;
        }
        String name = "android_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xlog";
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, name), true);
            for (String line : buffer) {
                writer.write(line);
                writer.write("\n");
            }
            writer.close();
            buffer.clear();
        } catch (IOException e) {
            LogUtil.log(e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
