/*
 * Forwards to Android's Log at debug level, except print, which logs at info; a null message is
 * logged as the text null.
 */
package tv.garvoza.base.util;

import android.util.Log;

/**
 * Debug logging with a tag.
 */
public class LogUtil2 {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void print(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
