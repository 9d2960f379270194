/*
 * Keeps the last saved latitude and longitude in the private preferences file "hardware_info" and
 * merges them into the JSON device description from DeviceUtil. One lazily created instance is
 * shared; saveLocation writes the location and getHardwareData reads it back.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息和最近的定位，请求配置时上传
 */
public class HardwareInfoStore {

    private static HardwareInfoStore instance;
    private final Context context;
    private final SharedPreferences prefs;

    private HardwareInfoStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("hardware_info", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; only the first call's
     * context is used.
     */
    public static synchronized HardwareInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new HardwareInfoStore(context);
        }
        return instance;
    }

    public void saveLocation(String latitude, String longitude) {
        // apply writes in the background, but a read right after it already sees the new values.
        prefs.edit().putString("latitude", latitude).putString("longitude", longitude).apply();
    }

    /**
     * 设备信息加定位（json）
     */
    public String getHardwareData() {
        try {
            JSONObject o = new JSONObject(DeviceUtil.getDeviceInfo(context));
            // Empty strings when no location has been saved yet.
            o.put("latitude", prefs.getString("latitude", ""));
            o.put("longitude", prefs.getString("longitude", ""));
            return o.toString();
        } catch (JSONException e) {
            // If the device info is not a JSON object, it is returned unchanged and without
            // location.
            return DeviceUtil.getDeviceInfo(context);
        }
    }
}
