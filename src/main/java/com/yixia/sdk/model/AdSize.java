/*
 * Immutable width/height pair built only through create, which does no checks, so zero or negative
 * sizes pass straight through.
 */
package com.yixia.sdk.model;

/**
 * 广告位尺寸(px)。
 */
public class AdSize {
    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize create(int width, int height) {
        return new AdSize(width, height);
    }
}
