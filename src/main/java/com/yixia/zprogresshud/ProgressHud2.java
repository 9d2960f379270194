/*
 * ProgressHud with two static factories; create and getInstance both build a new dialog on each
 * call.
 */
package com.yixia.zprogresshud;

import android.content.Context;

/**
 * 加载提示; see ProgressHud.
 */
public class ProgressHud2 extends ProgressHud {

    public ProgressHud2(Context context) {
        super(context);
    }

    public static ProgressHud2 create(Context context) {
        return new ProgressHud2(context);
    }

    public static ProgressHud2 getInstance(Context context) {
        return new ProgressHud2(context);
    }
}
