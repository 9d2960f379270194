/*
 * Static helpers that find the host Activity of a context and read the status bar height and the
 * screen width in pixels.
 */
package com.dueeeke.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 屏幕相关：宿主 Activity、状态栏高度、屏幕宽度。
 */
public class ScreenUtil {

    /**
     * The Activity the context belongs to, unwrapping ContextWrappers; null if there is none.
     */
    public static Activity getActivity(Context context) {
        // Walks down base contexts until an Activity turns up. A chain that ends in a non-wrapper
        // context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 状态栏高度(px)，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks the framework dimension up by name; an id of 0 means it wasn't found, and then 0
        // is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
