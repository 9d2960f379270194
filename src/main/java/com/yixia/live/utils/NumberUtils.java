package com.yixia.live.utils;

/**
 * 计数显示，同 StringUtils.formatCount
 */
public class NumberUtils {

    public static String formatCount(long count) {
        return StringUtils.formatCount(count);
    }
}
