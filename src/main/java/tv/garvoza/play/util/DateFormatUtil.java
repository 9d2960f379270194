package tv.garvoza.play.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtil {

    /**
     * @param time    秒或毫秒
     * @param pattern 如 yyyy-MM-dd HH:mm
     */
    public static String formatTime(long time, String pattern) {
        // 10 位以内按秒处理
        long millis = time < 100000000000L ? time * 1000L : time;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
