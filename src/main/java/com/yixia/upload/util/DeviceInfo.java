/*
 * Thin static wrappers over android.os.Build for the device model, the brand and the OS release
 * string.
 */
package com.yixia.upload.util;

import android.os.Build;

/**
 * 设备型号, 品牌, 系统版本
 */
public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
