package com.yixia.base.json;

/**
 * Reads a float from a number or a numeric string (NumberAdapter).
 */
public class FloatAdapter extends NumberAdapter<Float> {

    @Override
    protected Float parse(String text) {
        return Float.parseFloat(text);
    }

    @Override
    protected Float convert(double value) {
        return (float) value;
    }
}
