/*
 * Supplies a stable device id, a JSON summary of the device, and the active network's type and
 * state. getDeviceId checks a memory cache, then the device_info preferences, then ANDROID_ID, and
 * persists whatever it settles on. getDeviceInfo bundles that id, build and screen data, and
 * getNetworkType into one JSON string.
 */
package tv.garvoza.play.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 设备与网络信息
 */
public class DeviceUtil {

    /** 无网络（调用方把 1 读作无网络） */
    public static final int NETWORK_NONE = 1;
    /** WIFI */
    public static final int NETWORK_WIFI = 0;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 2;

    private static final String PREFS = "device_info";
    /**
     * Process-wide cache of the id; once set, it is returned without touching preferences.
     */
    private static String deviceId;

    /**
     * 设备唯一标识：ANDROID_ID，取不到时生成一个 UUID 保存在本地
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", "");
        // Once stored, the id is reused, so it stays the same even if ANDROID_ID later reads
        // differently.
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The fallback is a random UUID with its hyphens removed, leaving 32 hex characters.
            deviceId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
            sp.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * 设备信息（json）：设备号、型号、系统版本、屏幕、网络
     */
    public static String getDeviceInfo(Context context) {
        JSONObject o = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            o.put("deviceid", getDeviceId(context));
            o.put("brand", Build.BRAND);
            o.put("model", Build.MODEL);
            o.put("os", "android");
            o.put("osversion", Build.VERSION.RELEASE);
            o.put("sdk", Build.VERSION.SDK_INT);
            o.put("width", dm.widthPixels);
            o.put("height", dm.heightPixels);
            o.put("network", getNetworkType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSON errors are printed, and the partly filled object is still returned.
        return o.toString();
    }

    /**
     * 网络类型：1 无网络，0 WIFI，2 移动网络
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // No active network and a network that is present but not connected both map to 1.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than WIFI, not only cellular, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Uses isAvailable, which can be true before a connection is up, unlike
        // isNetworkConnected.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
