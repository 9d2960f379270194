package com.valvivio.statistics.util;

import android.util.Log;

/**
 * Log output of the reporter, only in debug mode.
 */
public class LogUtil {

    private static final String TAG = "LogReporter";

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
