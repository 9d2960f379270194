package com.valvivio.statistics.util;

import tv.garvoza.base.util.HashUtil;

/**
 * Signature of a report: lower-case MD5 hex of the plain text.
 */
public class SignUtil {

    public static String sign(String plain) {
        return HashUtil.toMd5(plain);
    }
}
