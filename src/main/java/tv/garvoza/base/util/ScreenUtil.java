/*
 * Reads display size, status bar height, camera presence and a device identifier, each falling
 * back to a default value instead of failing.
 */
package tv.garvoza.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size, status bar and device facts.
 */
public class ScreenUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the resource metrics are copied with setTo, so the returned
        // object is never the shared resource instance.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static DisplayMetrics getMetrics(Context context) {
        return getDisplayMetrics(context);
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name; an id of 0 means it is absent, and the height is
        // then reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Light status bars with dark icons need API 23.
     */
    public static boolean isStatusBarModeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * facing is Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
     */
    public static boolean hasCamera(int facing) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Stops at the first camera facing the requested way; asking for facing 1 on a phone
            // with only a back camera reads every camera and returns false.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return true;
                }
            }
        } catch (RuntimeException ignored) {
        }
        return false;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or missing ANDROID_ID falls back to the build serial, and a null serial becomes
        // the empty string, so callers never get null.
        if (TextUtils.isEmpty(id)) {
            id = Build.SERIAL;
        }
        return id == null ? "" : id;
    }
}
