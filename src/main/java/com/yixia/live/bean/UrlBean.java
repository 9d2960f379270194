/*
 * Holds a single public url string with no accessors; it is null until assigned.
 */
package com.yixia.live.bean;

public class UrlBean {
    public String url;
}
