package com.dueeeke.videoplayer.util;

import android.app.Activity;
import android.content.Context;

/**
 * ScreenUtil under the short names the app's screens call.
 */
public class d {

    /** 状态栏高度(px) */
    public static int a(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    /** 屏幕宽度(px) */
    public static int d(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    /** 宿主 Activity */
    public static Activity g(Context context) {
        return ScreenUtil.getActivity(context);
    }
}
