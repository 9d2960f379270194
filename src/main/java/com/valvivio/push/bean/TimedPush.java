/*
 * Pairs a PushBean with the millisecond time the wrapper was created.
 */
package com.valvivio.push.bean;

public class TimedPush {

    public PushBean push;
    public long timestamp;

    public TimedPush(PushBean push) {
        this.push = push;

        timestamp = System.currentTimeMillis();
    }
}
