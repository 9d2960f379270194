// Stand-in for blankj utilcode 1.x SPUtils (com.blankj.utilcode.utils).
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private final SharedPreferences sp;

    public SPUtils(String spName) {
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** The stored string, or null when none is stored. */
    public String getString(String key) {
        return sp.getString(key, null);
    }
}
