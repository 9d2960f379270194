/*
 * ProgressHud under another name, with no behavior of its own.
 */
package com.yixia.zprogresshud;

import android.content.Context;

/**
 * 加载提示; see ProgressHud.
 */
public class LoadingDialog extends ProgressHud {

    public LoadingDialog(Context context) {
        super(context);
    }
}
