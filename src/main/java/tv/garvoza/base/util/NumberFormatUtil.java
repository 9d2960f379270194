package tv.garvoza.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Counts as the app shows them: up to 9999 as they are, then in 万 (10 000) and 亿 (100 000 000)
 * with one decimal, e.g. 12345 -> 1.2万.
 */
public class NumberFormatUtil {

    public static String format(long number) {
        return formatCount((double) number);
    }

    public static String format(double number) {
        return formatCount(number);
    }

    public static String formatCount(long number) {
        return formatCount((double) number);
    }

    public static String formatCount(double number) {
        double abs = Math.abs(number);
        if (abs < 10000) {
            if (number == Math.rint(number)) {
                return String.valueOf((long) number);
            }
            return oneDecimal(number);
        }
        if (abs < 100000000) {
            return oneDecimal(number / 10000) + "万";
        }
        return oneDecimal(number / 100000000) + "亿";
    }

    public static String formatDiamond(long number) {
        return formatCount((double) number);
    }

    /**
     * Whole numbers with thousands separators, e.g. 1234567 -> 1,234,567.
     */
    public static String formatNumber(long number) {
        return String.format(java.util.Locale.CHINA, "%,d", number);
    }

    private static String oneDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }
}
