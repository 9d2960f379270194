package com.yixia.live.utils;

import android.content.Context;

/**
 * 记录启动广告轮播到的位置
 */
public class LauncherPositionUtil {

    private static final String PREFS = "launcher_position";
    private static final String KEY_POSITION = "last_position";

    /**
     * -1 before any launcher was shown.
     */
    public static int getLastPosition(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_POSITION, -1);
    }

    /**
     * Wraps position into the list and stores it as the last shown; -1 for an empty list.
     */
    public static int getNextPosition(Context context, int position, int size) {
        if (size <= 0) {
            return -1;
        }
        int next = position < 0 ? 0 : position % size;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_POSITION, next).apply();
        return next;
    }
}
