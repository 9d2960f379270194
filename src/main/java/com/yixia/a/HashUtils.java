package com.yixia.a;

import tv.garvoza.base.util.HashUtil;

/**
 * 哈希
 */
public class HashUtils {

    /**
     * MD5 of the text as 32 lower-case hex digits, e.g. a cache file name for a URL (HashUtil's).
     */
    public static String hash(String text) {
        return HashUtil.toMd5(String.valueOf(text));
    }
}
