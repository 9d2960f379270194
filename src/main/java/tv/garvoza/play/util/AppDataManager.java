/*
 * Keeps per-install launch statistics in the app_data preferences and builds the JSON sent when
 * requesting app configuration. init must run once per launch to update the first-launch time,
 * last-launch time and count. getConfigData then combines those with the device id, version info
 * and the nested device JSON from DeviceUtil. One shared instance holds the application context.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用数据：启动次数、首次启动时间、版本，用于请求应用配置
 */
public class AppDataManager {

    private static final String PREFS = "app_data";
    private static AppDataManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AppDataManager(Context context) {
        // The application context is kept so the process-wide singleton cannot pin an Activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataManager(context);
        }
        return instance;
    }

    /**
     * 记录本次启动
     */
    public void init() {
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        // 0 means never recorded, so the first launch time is written once and kept on later
        // launches.
        if (prefs.getLong("first_launch", 0) == 0) {
            editor.putLong("first_launch", now);
        }
        editor.putLong("last_launch", now);
        editor.putInt("launch_count", prefs.getInt("launch_count", 0) + 1);
        // apply writes asynchronously, but later reads through prefs already see the new values.
        editor.apply();
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    /**
     * 请求配置时上传的数据（json）
     */
    public String getConfigData() {
        JSONObject o = new JSONObject();
        try {
            o.put("deviceid", DeviceUtil.getDeviceId(context));
            o.put("version", getVersionName());
            o.put("versioncode", getVersionCode());
            o.put("first_launch", prefs.getLong("first_launch", 0));
            o.put("launch_count", getLaunchCount());
            // The device info string is re-parsed so it nests as an object. If any put throws, the
            // fields added so far are still returned.
            o.put("device", new JSONObject(DeviceUtil.getDeviceInfo(context)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
