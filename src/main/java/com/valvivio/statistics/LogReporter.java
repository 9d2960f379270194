/*
 * Entry point for event logging. A single LogReporter is created with the app's settings, and
 * ReportJsonBuilder turns page events and timed performance samples into JSON. Ordinary events go
 * to LogWriter's files for LogReportService to upload later, while reportLogAsync posts an event
 * at once. While no token is stored the builder returns an empty string. In that case the reporter
 * starts an init pass of LogReportService instead of writing, so that event is dropped and a token
 * is requested.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.base.statistics.StatisticsReporter;
import com.valvivio.statistics.util.DeviceInfo;
import com.valvivio.statistics.util.LogUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LogReporter implements StatisticsReporter {

    /**
     * Set once by create; getInstance returns null until then.
     */
    private static volatile LogReporter instance;
    private boolean timerStarted = false;
    @Nullable
    private ReportJsonBuilder reportBuilder;

    /**
     * Starts an init service pass and the performance timer right away, so constructing the object
     * has effects outside it.
     */
    private LogReporter(boolean isDebugMode, @NonNull Context context, @NonNull ReportConfig config, int mode) {
        LogWriter.getInstance().init(isDebugMode, config.getLogDir(), mode);
        reportBuilder = new ReportJsonBuilder(context);
        reportBuilder.setConfig(config);
        LogUtil.setDebug(isDebugMode);
        startReportService(context);
        startTimer(context);
    }

    /**
     * Uses double-checked creation. Only the first call's arguments are used, and later calls
     * return that instance unchanged.
     */
    @NonNull
    public static LogReporter create(boolean isDebugMode, @NonNull Context context, @NonNull ReportConfig config, int mode) {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter(isDebugMode, context, config, mode);
                }
            }
        }
        return instance;
    }

    @Nullable
    static LogReporter getInstance() {
        return instance;
    }

    /**
     * Takes the current and previous page names and the stack depth from PageStack at the moment
     * of the call.
     */
    @Override
    public void reportLog(String pid, String eid, String ext) {
        if (reportBuilder != null) {
            String json = reportBuilder.buildBehaviorJson(
                    PageStack.getTop(),
                    PageStack.getPrevious(),
                    eid,
                    ext,
                    PageStack.getDepth());
            dispatchLog(pid, json);
        }
    }

    @Override
    public void reportLogWithoutPage(String pid, String eid, String ext) {
        if (reportBuilder != null) {
            // Empty page names and a depth of 1 mark an event that is not tied to a page.
            String json = reportBuilder.buildBehaviorJson("", "", eid, ext, 1);
            dispatchLog(pid, json);
        }
    }

    /**
     * The first run is immediate, then one runs every 600000 ms (10 minutes). A run that falls
     * while the app is in the background is skipped, not delayed.
     */
    private void startTimer(final Context context) {
        if (!timerStarted) {
            timerStarted = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!DeviceInfo.getInstance()
                            .isInBackground(context.getApplicationContext())) {
                        reportPerformance();
                    }
                }
            }, 0L, 600000L);
        }
    }

    private void dispatchLog(String pid, String json) {
        if (reportBuilder != null) {
            // Empty JSON means there is no token yet. An init pass is started, and this record is
            // not written.
            if (TextUtils.isEmpty(json)) {
                startReportService(reportBuilder.getContext());
            } else {
                LogWriter.getInstance()
                        .write(pid, json);
            }
        }
    }

    private void startReportService(@NonNull Context context) {
        LogReportService.startServiceWithIntent(context, LogReportService.createInitIntent());
    }

    @Override
    public void uploadLogs(@NonNull Context context) {
        LogReportService.startService(context);
    }

    @Override
    public void reportLogAsync(String pid, String eid, String ext) {
        if (reportBuilder != null) {
            String json = reportBuilder.buildBehaviorJson(
                    PageStack.getTop(),
                    PageStack.getPrevious(),
                    eid,
                    ext,
                    PageStack.getDepth());

            sendLogAsync(pid, json);
        }
    }

    /**
     * Bypasses the log files: the event is gzipped and posted at once. With no secret it is not
     * sent at all. An IOException from compression is printed and dropped.
     */
    private void sendLogAsync(String pid, @Nullable String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                if (reportBuilder != null) {
                    startReportService(reportBuilder.getContext());
                }
            } else {
                LogUtil.log("reportLogAsync : " + pid);
                LogUtil.log(json);
                String secret = getSecret();
                if (!TextUtils.isEmpty(secret)) {
                    ReportUploader.getInstance().postJsonAsync(json, secret);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    String getLogDir() {
        return reportBuilder != null ? reportBuilder.getLogDir() : "";
    }

    @Nullable
    String getConfigUrl() {
        return reportBuilder != null ? reportBuilder.getConfigUrl() : "";
    }

    @Nullable
    String getActionJson() {
        return reportBuilder != null ? reportBuilder.toActionJson() : "";
    }

    @Nullable
    String getSecret() {
        return reportBuilder != null ? reportBuilder.getSecret() : "";
    }

    void flush() {
        LogWriter.getInstance().flush();
    }

    /**
     * The name of the top page is used as the pid under which LogWriter stores the record.
     */
    void reportPerformance() {
        if (reportBuilder != null) {
            dispatchLog(PageStack.getTop(), reportBuilder.buildPerformanceJson());
        }
    }

}
