/*
 * Lazily created singleton that holds one Gson instance and turns string maps into JSON objects.
 */
package com.valvivio.framework.report;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Json辅助类
 */
public class JsonHelper {

    private static volatile JsonHelper instance;
    @NonNull private Gson gson;

    private JsonHelper() {
        gson = new Gson();
    }

    @NonNull
    public static JsonHelper getInstance() {
        // Double-checked locking; because instance is volatile, the check outside the lock sees a
        // fully built object.
        if (instance == null) {
            synchronized (JsonHelper.class) {
                if (instance == null) {
                    instance = new JsonHelper();
                }
            }
        }
        return instance;
    }

    public String toJson(@NonNull Map<String, String> params) {
        // A map {a=1} becomes {"a":"1"}, and entries with null values are left out under Gson's
        // default settings.
        return gson.toJson(params);
    }
}
