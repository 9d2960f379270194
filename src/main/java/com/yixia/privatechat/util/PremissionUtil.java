/*
 * Checks the camera permission and, when it is missing, starts the system request instead of
 * waiting for the answer.
 */
package com.yixia.privatechat.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 相机权限: asks for it when missing and reports whether it is granted now.
 */
public class PremissionUtil {

    public static final int REQUEST_CAMERA = 1002;

    /**
     * Returns true only when the permission is already granted. False means the request has been
     * started, and the answer arrives in the activity's onRequestPermissionsResult under
     * REQUEST_CAMERA.
     */
    public static boolean requestCameraPremission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        return false;
    }
}
