/*
 * Single-method callback through which a caller receives one int value.
 */
package com.yixia.live.utils;

public interface IntCallback {

    void onValue(int value);
}
