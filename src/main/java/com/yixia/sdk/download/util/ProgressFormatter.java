/*
 * Formats byte counts as megabytes with two decimals, so 1258291 bytes gives 1.20M.
 */
package com.yixia.sdk.download.util;

import java.util.Locale;

/**
 * 下载进度文字，如 "1.20M/3.40M"。
 */
public class ProgressFormatter {

    public static String format(long downloadedBytes, long totalBytes) {
        return toMb(downloadedBytes) + "/" + toMb(totalBytes);
    }

    private static String toMb(long bytes) {
        // Locale.CHINA fixes the dot as the decimal separator.
        return String.format(Locale.CHINA, "%.2fM", bytes / 1024f / 1024f);
    }
}
