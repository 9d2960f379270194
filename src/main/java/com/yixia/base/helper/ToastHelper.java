package com.yixia.base.helper;

import android.content.Context;

import com.yixia.base.util.ToastUtil;

/**
 * 提示, as ToastUtil.show.
 */
public class ToastHelper {

    public static void show(Context context, CharSequence message) {
        ToastUtil.show(context, message);
    }
}
