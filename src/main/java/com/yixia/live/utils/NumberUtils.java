package com.yixia.live.utils;

/**
 * 计数显示 (StringUtils under this name: formatCount)
 */
public class NumberUtils extends StringUtils {
}
