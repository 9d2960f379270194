/*
 * Static accessors for the app and account details that uploads need. Most read one key from the
 * YiXiaSDK common params map on every call, the tokens come from the current MemberBean, and
 * missing values come back as empty strings rather than null. The stored context is the
 * application context.
 */
package com.yixia.upload;

import android.content.Context;

import com.yixia.base.YiXiaSDK;

import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

/**
 * 上传接口需要的应用和账号信息, 取自 YiXiaSDK 的公共参数和当前会员
 */
public class AppInfo {

    private static Context context;

    /**
     * The map is fetched fresh on each call, so changes to the common params show up immediately.
     */
    private static String param(String key) {
        Map<String, String> params = YiXiaSDK.getCommonParams();
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        // Keeps only the application context so no Activity is held statically; null clears it.
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static String getSource() {
        return param("app_key");
    }

    public static String getAccessToken() {
        // A null token becomes an empty string, so callers never see null.
        String token = MemberBean.getInstance().getAccesstoken();
        return token == null ? "" : token;
    }

    /**
     * Alias returning the same value as getAccessToken.
     */
    public static String getToken() {
        return getAccessToken();
    }

    public static String getVersion() {
        return param("app_version");
    }

    public static String getVersionCode() {
        return param("app_version");
    }

    public static String getVend() {
        return param("app_type");
    }

    public static String getChannel() {
        return param("channel");
    }
}
