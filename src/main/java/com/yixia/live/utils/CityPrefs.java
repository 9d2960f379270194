/*
 * Persists city-related choices in two SharedPreferences files and keeps a section-list response
 * in a static field. city_info holds the chosen city, the gender filter and the city list as Gson
 * JSON. location_info holds the last fix as strings. The section cache lives in memory only; save
 * or onSectionListLoaded set it directly, and on failure it is filled from another stored answer.
 */
package com.yixia.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CityBean;
import com.yixia.live.bean.SectionListBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 同城相关的本地存储：选中的城市、性别筛选、最近一次定位、城市列表，以及频道列表的内存缓存
 */
public class CityPrefs {

    private static final String PREFS_CITY = "city_info";
    private static final String PREFS_LOCATION = "location_info";

    /**
     * Public so callers can read the map that loadCityInfo returns.
     */
    public static final String KEY_CITY_ID = "city_id";
    public static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_GENDER_FILTER = "gender_filter";
    private static final String KEY_CITIES = "city_list";

    /**
     * These keys name both the stored prefs entries and the keys of the map that loadLocation
     * returns; LocationUtil reuses them.
     */
    public static final String LONGITUDE_KEY = "longitude";
    public static final String LATITUDE_KEY = "latitude";
    /** The province of the last fix: saveLocation is given no city. */
    public static final String CITY_KEY = "city";
    /** The country of the last fix. */
    public static final String DISTRICT_KEY = "district";

    /**
     * Null until one of the setters runs; it is neither persisted nor synchronized, so it is lost
     * when the process ends.
     */
    private static ResponseBean<SectionListBean> sectionCache;

    /**
     * The chosen city; id -1 and an empty name until one is saved.
     */
    public static Map<String, String> loadCityInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_CITY, Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        // The id is stored as an int but returned as a string, so an unset id reads as "-1".
        map.put(KEY_CITY_ID, String.valueOf(sp.getInt(KEY_CITY_ID, -1)));
        map.put(KEY_CITY_NAME, sp.getString(KEY_CITY_NAME, ""));
        return map;
    }

    public static void saveCity(Context context, String cityName, int cityId) {
        // apply updates the in-memory prefs at once and writes to disk later, so a load that
        // follows already sees the new city.
        context.getSharedPreferences(PREFS_CITY, Context.MODE_PRIVATE).edit()
                .putString(KEY_CITY_NAME, cityName)
                .putInt(KEY_CITY_ID, cityId)
                .apply();
    }

    public static int loadGenderFilter(Context context) {
        // 0 when nothing has been saved.
        return context.getSharedPreferences(PREFS_CITY, Context.MODE_PRIVATE).getInt(KEY_GENDER_FILTER, 0);
    }

    public static void saveGenderFilter(Context context, int filter) {
        context.getSharedPreferences(PREFS_CITY, Context.MODE_PRIVATE).edit()
                .putInt(KEY_GENDER_FILTER, filter)
                .apply();
    }

    public static List<CityBean> getCities(Context context) {
        String json = context.getSharedPreferences(PREFS_CITY, Context.MODE_PRIVATE).getString(KEY_CITIES, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        Type type = new TypeToken<List<CityBean>>() {
        }.getType();
        // saveCities(null) stores "null", which parses back to null and so yields an empty list;
        // malformed JSON is not caught here.
        List<CityBean> list = new Gson().fromJson(json, type);
        return list == null ? new ArrayList<CityBean>() : list;
    }

    public static void saveCities(Context context, List<CityBean> cities) {
        context.getSharedPreferences(PREFS_CITY, Context.MODE_PRIVATE).edit()
                .putString(KEY_CITIES, new Gson().toJson(cities))
                .apply();
    }

    public static void saveLocation(Context context, double latitude, double longitude,
                                    String province, String country) {
        // Doubles are stored as strings, for example 39.9 as "39.9", and null names are stored as
        // empty strings.
        context.getSharedPreferences(PREFS_LOCATION, Context.MODE_PRIVATE).edit()
                .putString(LATITUDE_KEY, String.valueOf(latitude))
                .putString(LONGITUDE_KEY, String.valueOf(longitude))
                .putString(CITY_KEY, province == null ? "" : province)
                .putString(DISTRICT_KEY, country == null ? "" : country)
                .apply();
    }

    /**
     * The last saved fix, or null when none was saved.
     */
    public static Map<String, Object> loadLocation(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_LOCATION, Context.MODE_PRIVATE);
        // If either coordinate is missing there is no fix; once both exist, the "0" defaults below
        // are never used.
        if (!sp.contains(LATITUDE_KEY) || !sp.contains(LONGITUDE_KEY)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // Values are Strings inside an Object map, so callers must parse the coordinates
        // themselves.
        map.put(LATITUDE_KEY, sp.getString(LATITUDE_KEY, "0"));
        map.put(LONGITUDE_KEY, sp.getString(LONGITUDE_KEY, "0"));
        map.put(CITY_KEY, sp.getString(CITY_KEY, ""));
        map.put(DISTRICT_KEY, sp.getString(DISTRICT_KEY, ""));
        return map;
    }

    public static ResponseBean<SectionListBean> get() {
        return sectionCache;
    }

    public static ResponseBean<SectionListBean> getSectionCache() {
        return sectionCache;
    }

    public static void save(ResponseBean<SectionListBean> response) {
        // save and onSectionListLoaded both just replace the field; passing null clears it.
        sectionCache = response;
    }

    public static void onSectionListLoaded(ResponseBean<SectionListBean> response) {
        sectionCache = response;
    }

    /**
     * Falls back to the raw answer SectionListRequest cached after its last success.
     */
    public static void onSectionListFailed(Context context) {
        // Mode 0 is MODE_PRIVATE; an empty or missing entry leaves the cache as it was.
        String source = context.getSharedPreferences("GET_SECTIONLIST_KEY", 0).getString("GET_SECTIONLIST_KEY", "");
        if (TextUtils.isEmpty(source)) {
            return;
        }
        Type type = new TypeToken<ResponseBean<SectionListBean>>() {
        }.getType();
        try {
            ResponseBean<SectionListBean> cached = new Gson().fromJson(source, type);
            // A reply without data, or one that fails to parse, also leaves the current cache
            // untouched.
            if (cached != null && cached.getData() != null) {
                sectionCache = cached;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
