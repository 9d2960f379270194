package com.yixia.comment.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen sizes; the real height includes the navigation bar, so the difference to the display
 * metrics gives the bar's height.
 */
public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getRealScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
