/*
 * String helpers: a null-tolerant toString, and parsing of numeric-looking strings into a long
 * with 0 as the fallback.
 */
package com.yixia.comment.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {

    public static String toSafeString(Object o) {
        final String ret;
        if (o == null) {
            ret = "";
        } else {
            ret = o.toString();
            if (TextUtils.isEmpty(ret)) {
                return "";
            }
        }
        return ret;
    }

    public static long parseLongOrZero(String longStr) {
        long number = 0;
        // isNumeric accepts decimals that Long.parseLong rejects. The resulting exception is
        // swallowed, so "12.5" returns 0, and so does an out-of-range value such as twenty digits.
        if (isNumeric(longStr)) {
            try {
                number = Long.parseLong(longStr);
            } catch (Exception e) {
            }
        }
        return number;
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // Allows an optional minus sign, then digits, then an optional fraction. "-3" and "1.5"
        // match; ".5" and "1." do not.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.?[0-9]+)?");
        return pattern.matcher(str).matches();
    }
}
