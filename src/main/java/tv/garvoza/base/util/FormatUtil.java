/*
 * Picks the largest 1024-based unit the size reaches and prints it with two decimals; plain bytes
 * stay whole.
 */
package tv.garvoza.base.util;

import java.util.Locale;

/**
 * Byte counts as text: 512B, 1.50KB, 3.20MB, 1.05GB.
 */
public class FormatUtil {

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            // For example, 1536 bytes gives 1.50KB.
            return String.format(Locale.CHINA, "%.2fKB", size / 1024d);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fMB", size / (1024d * 1024));
        }
        return String.format(Locale.CHINA, "%.2fGB", size / (1024d * 1024 * 1024));
    }
}
