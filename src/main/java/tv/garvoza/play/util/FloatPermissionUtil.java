/*
 * Checks and requests the draw-over-other-apps permission through one shared instance; before
 * Android M the permission counts as granted and no page is opened.
 */
package tv.garvoza.play.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * 悬浮窗权限
 */
public class FloatPermissionUtil {

    private static final FloatPermissionUtil instance = new FloatPermissionUtil();

    public static FloatPermissionUtil getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * 打开系统的悬浮窗授权页
     */
    public void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-Activity context needs a new task; otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Devices without this settings page only log a warning. Nothing is returned, so the
        // caller must recheck hasPermission afterwards.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("FloatPermissionUtil", "no overlay settings page", e);
        }
    }
}
