package com.yixia.base.statistics;

import android.content.Context;

/**
 * Takes the app's behaviour logs: pid names the log, eid the event, ext its JSON.
 */
public interface StatisticsReporter {

    /** Kept with the current and previous page, sent with the next upload. */
    void reportLog(String pid, String eid, String ext);

    /** As reportLog, without the pages. */
    void reportLogWithoutPage(String pid, String eid, String ext);

    /** Sends the kept logs. */
    void uploadLogs(Context context);

    /** Sent at once instead of being kept. */
    void reportLogAsync(String pid, String eid, String ext);
}
