package com.yixia.base.stats;

import com.yixia.base.log.StatLogger;

/**
 * 事件上报
 */
public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * @param event name of the event
     * @param eventId its id, may be empty
     * @param ext the event's JSON
     */
    public static void report(String event, String eventId, String ext) {
        StatLogger.log(event, eventId, ext);
    }

    /**
     * An event with a number, e.g. a play position.
     */
    public void report(String eventId, int value) {
        StatLogger.log(eventId, eventId, String.valueOf(value));
    }
}
