/*
 * Stores the login type and login time in the private "login_info" preferences, and hands the
 * account and location to YiXiaSDK.
 */
package tv.yixia.login.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yixia.base.YiXiaSDK;

/**
 * 登录相关的本地记录: 登录方式, 最近登录时间, 账号, 以及最近一次定位
 */
public class LoginLocationSaver {
    private static final String PREFS = "login_info";

    /**
     * 登录方式: 第三方为 ShareType 的序号, 手机号为 3
     */
    public static void saveLoginType(Context context, int loginType) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs(context).edit().putInt("login_type", loginType).apply();
    }

    public static void recordLogin(Context context) {
        // Stored as epoch milliseconds from System.currentTimeMillis.
        prefs(context).edit().putLong("last_login_time", System.currentTimeMillis()).apply();
    }

    /**
     * 账号交给 SDK, 之后的请求都带上它
     */
    public static void saveAccount(String memberId, String accessToken) {
        YiXiaSDK.setUser(memberId, accessToken);
    }

    public static void saveLocation(String longitude, String latitude) {
        // The argument order flips here: callers pass longitude first, but the SDK call receives
        // latitude first.
        YiXiaSDK.setLocation(latitude, longitude);
    }

    /**
     * Has the same effect as saveLocation and uses the same longitude-first order.
     */
    public static void save(String longitude, String latitude) {
        saveLocation(longitude, latitude);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
