/*
 * Holds the common request parameters in static fields that setters fill and getCommonParams
 * copies into a new map per call. init reads the app version and must run first, or app_version
 * stays empty. Fields start as empty strings, and latitude and longitude as "0", so every key is
 * present even before its setter runs. setUserInfo, setDeviceInfo and setExtraInfo forward to
 * setUser, setDevice and setLocation.
 */
package com.yixia.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共参数: who the app is, the signed-in user and the device, sent with every request of the
 * network layer (see NetworkRequest).
 */
public class YiXiaSDK {

    private static String appVersion = "";

    private static String appType = "";
    private static String appKey = "";
    private static String memberId = "";
    private static String accessToken = "";
    private static String deviceType = "";
    private static String deviceId = "";
    private static String simtype = "";
    private static String amd = "";
    private static String latitude = "0";
    private static String longitude = "0";
    private static String channelType = "";
    private static String channel = "";

    public static void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName gives "", as does a failed lookup below.
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
    }

    public static void setAppType(String type) {
        appType = type;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * BasicApplication calls this with two empty strings on logout, which sends the memberid
     * parameter as "".
     */
    public static void setUser(String id, String token) {
        memberId = id;
        accessToken = token;
    }

    public static void setUserInfo(String id, String token) {
        setUser(id, token);
    }

    public static void setDevice(String type, String id) {
        deviceType = type;
        deviceId = id;
    }

    public static void setDeviceInfo(String type, String id) {
        setDevice(type, id);
    }

    public static void setSimtype(String type) {
        simtype = type;
    }

    public static void setAmd(String value) {
        amd = value;
    }

    /**
     * Synchronized on the class like getCommonParams, so a snapshot never pairs a new latitude
     * with an old longitude.
     */
    public static synchronized void setLocation(String lat, String lon) {
        latitude = lat;
        longitude = lon;
    }

    public static void setExtraInfo(String lat, String lon) {
        setLocation(lat, lon);
    }

    public static void setChannelInfo(String type, String name) {
        channelType = type;
        channel = name;
    }

    /**
     * Each call returns a fresh HashMap, so a caller may add or change keys without touching the
     * stored values or other requests.
     */
    public static synchronized Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("app_type", appType);
        params.put("app_key", appKey);
        params.put("app_version", appVersion);
        params.put("memberid", memberId);
        params.put("device_type", deviceType);
        params.put("device_id", deviceId);
        params.put("simtype", simtype);
        params.put("amd", amd);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("channel_type", channelType);
        params.put("channel", channel);
        return params;
    }
}
