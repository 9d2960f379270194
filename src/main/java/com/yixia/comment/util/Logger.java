/*
 * Writes info-level logcat messages, under a default or a given tag, unless the static enabled
 * flag is off.
 */
package com.yixia.comment.util;

import android.util.Log;

/**
 * 自定义控制台Log输出
 */
public class Logger {

    public static boolean enabled = true;

    public static int log(String msg) {
        return logWithTag("YXCommentSDK", msg);
    }

    public static int logWithTag(String tag, String msg) {
        // When disabled, nothing is logged and 0 is returned.
        if (!enabled) {
            return 0;
        }

        return Log.i(tag, msg);
    }
}
