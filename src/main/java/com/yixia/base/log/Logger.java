/*
 * Static wrappers over android.util.Log that tag each message and turn a null message into "null".
 */
package com.yixia.base.log;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    /**
     * Mutes only log and d; error and logException always write.
     */
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }
}
