/*
 * A static pass-through that hands each statistics event unchanged to StatLogger.log.
 */
package com.yixia.base.report;

import com.yixia.base.log.StatLogger;

/**
 * 统计上报
 */
public class StatReporter {

    public static void reportEvent(String event, String eventId, String ext) {
        StatLogger.log(event, eventId, ext);
    }
}
