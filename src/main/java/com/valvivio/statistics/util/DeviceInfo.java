/*
 * Process-wide singleton that collects device and app facts for report headers. Most getters read
 * the system each time and return an empty string instead of null when a value can't be read. Only
 * the device id is cached, in memory and in the "log_report" preferences.
 */
package com.valvivio.statistics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts for the report header.
 */
public class DeviceInfo {

    private static final String PREFS = "log_report";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DeviceInfo instance;

    private String deviceId;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * A random id made on first use and kept, so one install reports as one device.
     */
    public synchronized String getDeviceId(Context context) {
        // The in-memory copy is used once set; preferences are read only on the first call in a
        // process.
        if (TextUtils.isEmpty(deviceId)) {
            // The "log_report" file is also used by TokenManager; the two use different keys.
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            deviceId = prefs.getString(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(deviceId)) {
                // Dashes removed, the id is 32 hex characters.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                // apply writes in the background; the id in memory is already valid for this
                // process.
                prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }

    /**
     * Android id.
     */
    public String getAmd(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Needs READ_PHONE_STATE; "" without it.
     */
    public String getImsi(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getLanguage() {
        // Just the language code, e.g. "en" or "zh", without the country.
        return Locale.getDefault().getLanguage();
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel size of the display metrics of this context's resources.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public boolean isInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            // A missing ActivityManager is treated as foreground.
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            // With no process list the app counts as in the background.
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts, so an extra process such as
            // "pkg:push" being in front does not.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }
}
