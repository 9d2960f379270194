package tv.garvoza.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as yyyy-MM-dd text and back.
 */
public class DateUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format(millis, DATE_PATTERN);
    }

    /**
     * Milliseconds of the date in the text, 0 when it is not a date.
     */
    public static long parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
