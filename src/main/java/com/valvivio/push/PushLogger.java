/*
 * Writes push-related messages to Logcat under the tag "Push-Tag", but only when the app is
 * debuggable. init() reads FLAG_DEBUGGABLE through AppInfoHelper. Until init() runs, or if no
 * ApplicationInfo is found, debugEnabled stays false and every log call prints nothing.
 */
package com.valvivio.push;

import android.content.pm.ApplicationInfo;
import android.util.Log;

public class PushLogger {
    private static boolean debugEnabled = false;

    public static void init() {
        ApplicationInfo info = AppInfoHelper.getApplicationInfo2();
        if (info != null) {
            debugEnabled = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    /**
     * Every level is gated by debugEnabled. A mode other than DEBUG, INFO or ERROR is written at
     * debug level.
     */
    private static void printLog(int mode, String log) {
        switch (mode) {
            case Log.DEBUG:
                if (debugEnabled) {
                    Log.d("Push-Tag", log);
                }
                break;
            case Log.INFO:
                if (debugEnabled) {
                    Log.i("Push-Tag", log);
                }
                break;
            case Log.ERROR:
                if (debugEnabled) {
                    Log.e("Push-Tag", log);
                }
                break;
            default:
                if (debugEnabled) {
                    Log.d("Push-Tag", log);
                }
                break;
        }
    }

    public static void logInfo(String log) {
        printLog(Log.INFO, log);
    }

    public static void logDebug(String log) {
        printLog(Log.DEBUG, log);
    }

    public static void logError(String log) {
        printLog(Log.ERROR, log);
    }
}
