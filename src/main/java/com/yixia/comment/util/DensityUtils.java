/*
 * Thin wrappers: both dp methods delegate to the base DensityUtil.dip2px.
 */
package com.yixia.comment.util;

import android.content.Context;

import tv.garvoza.base.util.DensityUtil;

/**
 * dp to px and screen size.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // Pixel width from the current display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
