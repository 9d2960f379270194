/*
 * Null-safe emptiness checks, truncation with an ellipsis, and a count formatter; formatNumber
 * just returns formatCount.
 */
package com.yixia.live.utils;

import java.util.Locale;

/**
 * 字符串判空、截断与计数显示
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Keeps the first max characters and adds "..." when the text is longer.
     */
    public static String limitLength(String s, int max) {
        if (s == null || s.length() <= max) {
            return s;
        }
        // For example, "abcdef" with max 4 gives "abcd..."; a negative max makes substring throw.
        return s.substring(0, max) + "...";
    }

    /**
     * 一万以下原样，以上以“万”为单位保留一位小数
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // For example, 12345 gives 1.2万, and 99999 rounds to 10.0万; Locale.CHINA keeps the decimal
        // point a dot.
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }
}
