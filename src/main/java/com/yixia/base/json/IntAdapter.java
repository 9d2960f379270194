package com.yixia.base.json;

/**
 * Reads an int from a number or a numeric string (NumberAdapter).
 */
public class IntAdapter extends NumberAdapter<Integer> {

    @Override
    protected Integer parse(String text) {
        return Integer.parseInt(text);
    }

    @Override
    protected Integer convert(double value) {
        return (int) value;
    }
}
