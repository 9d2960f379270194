package com.yixia.base.json;

/**
 * Reads a long from a number or a numeric string (NumberAdapter).
 */
public class LongAdapter extends NumberAdapter<Long> {

    @Override
    protected Long parse(String text) {
        return Long.parseLong(text);
    }

    @Override
    protected Long convert(double value) {
        return (long) value;
    }
}
