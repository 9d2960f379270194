/*
 * Holds one Gson whose int, long, float and double fields, boxed or primitive, are read through
 * the NumberAdapter subclasses, so a quoted number or "" still parses.
 */
package com.yixia.base.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's shared Gson. Numbers the server sends as "" or not as numbers read as 0.
 */
public class GsonProvider {

    /**
     * Gson matches adapters by exact type, so int.class and Integer.class are registered
     * separately; "" for either reads as 0.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(long.class, new LongAdapter())
            .registerTypeAdapter(Long.class, new LongAdapter())
            .registerTypeAdapter(int.class, new IntAdapter())
            .registerTypeAdapter(Integer.class, new IntAdapter())
            .registerTypeAdapter(float.class, new FloatAdapter())
            .registerTypeAdapter(Float.class, new FloatAdapter())
            .registerTypeAdapter(double.class, new DoubleAdapter())
            .registerTypeAdapter(Double.class, new DoubleAdapter())
            .create();

    /**
     * Returns the same instance each time.
     */
    public static Gson getGson() {
        return GSON;
    }
}
