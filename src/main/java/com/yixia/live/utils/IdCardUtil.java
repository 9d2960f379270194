/*
 * Checks ID card numbers by shape, by birth date and, for 18 characters, by a check character.
 * isDate parses strictly, so impossible dates fail.
 */
package com.yixia.live.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 身份证号格式校验（15 位与 18 位）
 */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 15 digits with a valid yyMMdd birth date.
     */
    public static boolean isValid15(String id) {
        if (id == null || !id.matches("\\d{15}")) {
            return false;
        }
        // The six yyMMdd digits get "19" in front, so 900101 becomes 19900101.
        return isDate("19" + id.substring(6, 12));
    }

    /**
     * 17 digits, a valid yyyyMMdd birth date, and the check character (digit or X).
     */
    public static boolean isValid18(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        if (!isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and sum % 11 picks the expected
        // character. For example, a remainder of 2 expects X; a lowercase x is upper-cased first.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 19900230 instead of rolling them into March.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
