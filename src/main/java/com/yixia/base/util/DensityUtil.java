/*
 * Adds alias names for the inherited dip2px conversion and a reverse conversion from pixels to dp
 * based on screen density.
 */
package com.yixia.base.util;

import android.content.Context;

/**
 * dp / px 换算 (dip2px: tv.garvoza.base.util.DensityUtil's)
 */
public class DensityUtil extends tv.garvoza.base.util.DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 100 px at density 1.5
        // gives 66.67 + 0.5 = 67.17, which becomes 67.
        return (int) (pxValue / scale + 0.5f);
    }
}
