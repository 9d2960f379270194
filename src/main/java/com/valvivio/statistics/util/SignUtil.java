package com.valvivio.statistics.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature of a report: lower-case MD5 hex of the plain text.
 */
public class SignUtil {

    public static String sign(String plain) {
        if (plain == null) {
            plain = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(plain.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
