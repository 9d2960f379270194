/*
 * Static helpers for the permission to draw over other apps. hasPermission asks the system on
 * Android M and later and reports true on older versions. requestPermission first records in
 * private SharedPreferences that a request was made, then opens this app's overlay settings screen
 * on M and later. isPermissionRequested reads that flag.
 */
package com.yixia.live.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * 悬浮窗权限
 */
public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    private static final String SP_NAME = "float_window";
    private static final String KEY_REQUESTED = "permission_requested";

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Settings.canDrawOverlays exists only from API 23, which is the reason for the
            // version guard.
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean isPermissionRequested(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_REQUESTED, false);
    }

    /**
     * 打开悬浮窗权限设置，只记录一次
     */
    public static void requestPermission(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The flag is written before the version check, so it is set on older versions too, even
        // though no screen opens there. apply() writes in the background.
        sp.edit().putBoolean(KEY_REQUESTED, true).apply();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is required because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure to open the settings screen is only logged, and the flag stays set.
            Log.e(TAG, "requestPermission", e);
        }
    }
}
