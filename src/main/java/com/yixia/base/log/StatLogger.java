package com.yixia.base.log;

import android.util.Log;

import com.yixia.base.statistics.StatisticsReporter;

/**
 * 统计日志: events go to the reporter set up at start (TaskExecutor.execute), and to the log
 * before that.
 */
public class StatLogger {

    private static final String TAG = "StatLogger";

    private static volatile StatisticsReporter reporter;

    public static void setReporter(StatisticsReporter statisticsReporter) {
        reporter = statisticsReporter;
    }

    /**
     * @param pid name of the log
     * @param eid event id
     * @param ext the event's JSON
     */
    public static void log(String pid, String eid, String ext) {
        StatisticsReporter current = reporter;
        if (current != null) {
            current.reportLog(pid, eid, ext);
        } else {
            Log.d(TAG, pid + " " + eid + " " + ext);
        }
    }
}
