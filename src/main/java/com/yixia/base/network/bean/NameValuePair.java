/*
 * Immutable request parameter; null parts are kept here and skipped by the request builders.
 */
package com.yixia.base.network.bean;

/**
 * 请求参数
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
