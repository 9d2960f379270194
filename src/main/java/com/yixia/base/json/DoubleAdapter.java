package com.yixia.base.json;

/**
 * Reads a double from a number or a numeric string (NumberAdapter).
 */
public class DoubleAdapter extends NumberAdapter<Double> {

    @Override
    protected Double parse(String text) {
        return Double.parseDouble(text);
    }

    @Override
    protected Double convert(double value) {
        return value;
    }
}
