/*
 * Converts dp to pixels by handing the value to DensityUtil.dip2px unchanged.
 */
package com.yixia.base.display;

import android.content.Context;

import com.yixia.base.util.DensityUtil;

/**
 * 屏幕换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
