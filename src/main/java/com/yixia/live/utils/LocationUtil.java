package com.yixia.live.utils;

import android.content.Context;

import java.util.Map;

/**
 * 读取本地保存的最近一次定位
 */
public class LocationUtil {

    public static final String KEY_LONGITUDE = CityPrefs.LONGITUDE_KEY;
    public static final String KEY_LATITUDE = CityPrefs.LATITUDE_KEY;
    public static final String KEY_CITY = CityPrefs.CITY_KEY;
    public static final String KEY_ADDRESS = CityPrefs.DISTRICT_KEY;

    /**
     * The fix CityPrefs saved last, or null when there is none.
     */
    public static Map<String, Object> getLocation(Context context) {
        return CityPrefs.loadLocation(context.getApplicationContext());
    }
}
