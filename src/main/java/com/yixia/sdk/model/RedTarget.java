/*
 * Wraps one parameter string, fixed at construction and read back unchanged.
 */
package com.yixia.sdk.model;

/**
 * 红包广告的定向参数，随请求发出。
 */
public class RedTarget {
    private String params;

    public RedTarget(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }
}
