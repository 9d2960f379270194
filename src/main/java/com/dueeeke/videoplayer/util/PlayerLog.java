/*
 * Writes debug logs under the tag DKPlayer, only while the global isDebug flag is on; it is off by
 * default.
 */
package com.dueeeke.videoplayer.util;

import android.util.Log;

/**
 * 播放器日志，isDebug 为 false 时不输出。
 */
public class PlayerLog {
    private static final String TAG = "DKPlayer";
    public static boolean isDebug = false;

    public static void log(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
