/*
 * A singleton holding the application context; getScreenWidth reads display metrics fresh on every
 * call, and getWidth returns the same value.
 */
package com.yixia.live.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    private static ScreenUtils instance;

    private final Context context;

    private ScreenUtils(Context context) {
        // Keeping only the application context lets the singleton outlive whatever context first
        // created it.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtils(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getWidth() {
        return getScreenWidth();
    }
}
