/*
 * Stores longs and booleans in one private preferences file, through a single lazily created
 * instance built from the running application.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across launches, in the preferences file "garvoza_sp".
 */
public class SpUtil {

    private static SpUtil instance;

    private final SharedPreferences preferences;

    private SpUtil(Context context) {
        preferences = context.getSharedPreferences("garvoza_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance() {
        if (instance == null) {
            // The Context comes from AppContext, so the first call needs the application to exist;
            // a null there makes the constructor throw.
            instance = new SpUtil(AppContext.get());
        }
        return instance;
    }

    public void put(String key, long value) {
        // apply() writes to disk in the background, but a get right after put already sees the new
        // value.
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long get(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
