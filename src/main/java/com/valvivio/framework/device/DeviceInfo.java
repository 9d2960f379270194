package com.valvivio.framework.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {

    /** Device type sent to the server for Android. */
    public static final int DEVICE_TYPE_ANDROID = 2;

    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    private final String deviceId;

    public DeviceInfo(Context context) {
        this.deviceId = loadDeviceId(context.getApplicationContext());
    }

    public int getDeviceType() {
        return DEVICE_TYPE_ANDROID;
    }

    /**
     * The Android id, or a random id kept in preferences when the system gives none.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /** Same as getDeviceType. */
    public int getId() {
        return getDeviceType();
    }

    /** Same as getDeviceId. */
    public String getDeviceKey() {
        return getDeviceId();
    }

    private static synchronized String loadDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
