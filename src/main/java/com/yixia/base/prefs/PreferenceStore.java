package com.yixia.base.prefs;

import com.yixia.base.util.PreferenceHelper;

/**
 * The app's preferences (the file of PreferenceHelper), for the push token keys.
 */
public class PreferenceStore extends PreferenceHelper {

    private static PreferenceStore instance;

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }
}
