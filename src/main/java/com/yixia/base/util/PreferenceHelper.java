/*
 * Wraps one private SharedPreferences file behind a static holder. init must run before
 * getInstance and before any subclass is constructed, because the constructor reads the stored
 * application context. Writes use apply, so they return at once and reach disk asynchronously,
 * while reads on this instance already see the new value. The overloaded get and put methods only
 * route to the typed getters and setters by argument type.
 */
package com.yixia.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置. One preferences file for the whole app; init runs in BasicApplication.onCreate.
 * Whole numbers are kept as long, so a value put as int reads back with getLong and the other way.
 */
public class PreferenceHelper {

    static final String FILE_NAME = "app_preferences";

    private static PreferenceHelper instance;
    /**
     * Holds the application context rather than the caller's, so the static field does not keep an
     * Activity alive; only the first init sets it.
     */
    private static Context appContext;

    private final SharedPreferences preferences;

    /**
     * Protected so subclasses share the same file; if init has not run, appContext is null and
     * this throws NullPointerException.
     */
    protected PreferenceHelper() {
        preferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Later init calls are ignored, so the first context passed in wins.
        if (instance == null) {
            appContext = context.getApplicationContext();
            instance = new PreferenceHelper();
        }
    }

    public static synchronized PreferenceHelper getInstance() {
        // Null until init has run.
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        putLong(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public long get(String key, long defValue) {
        return getLong(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, int value) {
        putLong(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
