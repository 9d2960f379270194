package com.yixia.a;

import java.security.MessageDigest;

/**
 * 哈希
 */
public class HashUtils {

    /**
     * MD5 of the text as 32 lower-case hex digits, e.g. a cache file name for a URL.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }
}
