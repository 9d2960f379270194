package com.yixia.privatechat.util;

import java.util.Map;
import java.util.TreeMap;

import tv.garvoza.base.util.HashUtil;

/**
 * Signature of pay parameters: MD5 hex of the parameters sorted by name, as k=v joined by &.
 */
public class SignUtil {

    public static String getSign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return HashUtil.toMd5(builder.toString());
    }
}
