/*
 * A null collection counts the same as an empty one.
 */
package com.yixia.util;

import java.util.Collection;

/**
 * 判空
 */
public class StringUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
