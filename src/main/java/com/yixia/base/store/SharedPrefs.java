package com.yixia.base.store;

import com.yixia.base.util.PreferenceHelper;

/**
 * The app's preferences (the file of PreferenceHelper), for the IM connection.
 */
public class SharedPrefs extends PreferenceHelper {

    private static SharedPrefs instance;

    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs();
        }
        return instance;
    }
}
