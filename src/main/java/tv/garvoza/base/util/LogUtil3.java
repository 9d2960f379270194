/*
 * Writes debug and error lines to Android's Log, using the fixed tag garvoza when the caller gives
 * none; String.valueOf turns a null message into the text null.
 */
package tv.garvoza.base.util;

import android.util.Log;

/**
 * Debug logging, with the app's tag when none is given.
 */
public class LogUtil3 {

    private static final String TAG = "garvoza";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
