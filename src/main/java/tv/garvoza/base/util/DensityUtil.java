/*
 * Converts dp to whole pixels using the display density.
 */
package tv.garvoza.base.util;

import android.content.Context;

/**
 * dp and px conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, double dpValue) {
        return dip2px(context, (float) dpValue);
    }
}
