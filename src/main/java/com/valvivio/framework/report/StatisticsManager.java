/*
 * Lazily created singleton that sets up statistics logging. init builds a ReportConfig from the
 * channel, a log directory and fixed strings, then creates a LogReporter and hands it to
 * TaskExecutor. uploadLogs and the log methods forward to these two objects, and each of them does
 * nothing until init has run.
 */
package com.valvivio.framework.report;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.task.TaskExecutor;
import com.yixia.base.util.ChannelHelper;
import com.valvivio.statistics.LogReporter;
import com.valvivio.statistics.ReportConfig;

import java.io.File;

/**
 * 统计上报管理
 */

public class StatisticsManager {

    private static volatile StatisticsManager instance;
    /**
     * This field is never changed in this class, so getLogDir always uses the internal cache.
     */
    private static boolean useExternalCache = false;
    private static boolean initialized = false;
    /**
     * Paths on the app's server; ReportUploader puts FrameworkConfig.serverAddress in front when it
     * posts.
     */
    private static String initUrl = "/report/init";
    private static String dataUrl = "/report/data";

    @Nullable private ReportConfig reporter;
    @Nullable private LogReporter logReporter;

    private StatisticsManager() {
    }

    @NonNull
    public static StatisticsManager getInstance() {
        // Double-checked locking on a volatile field, so at most one instance is ever created.
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again builds a new config and reporter and replaces the references to the old
     * ones.
     */
    public void init(@NonNull Context context) {
        ReportConfig.ConfigBuilder builder = new ReportConfig.ConfigBuilder();
        builder.withFr(new ChannelHelper().getChannel(context));
        builder.withLogDir(getLogDir(context));
        builder.withConfigUrl(initUrl);
        builder.withSecret(dataUrl);
        builder.withAppKey("YOUR_APP_KEY");

        reporter = builder.build();
        logReporter = LogReporter.create(useExternalCache, context, reporter, 1000);
        TaskExecutor.execute(logReporter);
    }

    /**
     * Sends the logs kept so far; dropped before init.
     */
    public void uploadLogs(@NonNull Context context) {
        if (logReporter != null) {
            logReporter.uploadLogs(context);
        }
    }

    /**
     * Hands the string to one ReportConfig setter; nothing is posted from here.
     */
    public void logEvent(@NonNull String event) {
        if (reporter != null) {
            reporter.setSid(event);
        }
    }

    public void logPageStart(@NonNull String pageName) {
        if (reporter != null) {
            reporter.setUid(pageName);
        }
    }

    public void logPageEnd(@NonNull String pageName) {
        if (reporter != null) {
            reporter.setLc(pageName);
        }
    }

    public void logError(@NonNull String errorMessage) {
        if (reporter != null) {
            reporter.setLon(errorMessage);
        }
    }

    public void logCustom(@NonNull String customMessage) {
        if (reporter != null) {
            reporter.setLat(customMessage);
        }
    }

    private String getLogDir(Context context) {
        File logRoot = null;
        // The external cache is chosen when storage is mounted or built in. getExternalCacheDir
        // can still return null, and the check below then falls back to the internal cache.
        if (useExternalCache) {
            boolean externalStorageAvailable = Environment
                .MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
            if (externalStorageAvailable) {
                logRoot = context.getExternalCacheDir();
            }
        }

        if (logRoot == null) {
            logRoot = context.getCacheDir();
        }

        // Only the path "<cache dir>/log" is returned; the directory is not created here.
        return logRoot.getAbsolutePath() + "/log";
    }
}
