/*
 * Process-wide singleton holding the report token in memory and in the "log_report" preferences,
 * so it outlasts restarts. getToken loads it lazily, saveToken updates both copies, and hasToken
 * tests for a non-empty value.
 */
package com.valvivio.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the report token the config request hands out, across restarts.
 */
public class TokenManager {

    /**
     * Same file as DeviceInfo's device id, under its own key.
     */
    private static final String PREFS = "log_report";
    private static final String KEY_TOKEN = "token";

    private static volatile TokenManager instance;

    private String token;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public synchronized String getToken(Context context) {
        // While the cached token is empty, every call reads preferences again, so a token saved by
        // saveToken is seen next time.
        if (TextUtils.isEmpty(token)) {
            token = getPrefs(context).getString(KEY_TOKEN, "");
        }
        return token;
    }

    public boolean hasToken(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    /**
     * Passing null stores null in memory and removes the key from preferences; getToken then
     * returns "".
     */
    public synchronized void saveToken(Context context, String token) {
        this.token = token;
        getPrefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
