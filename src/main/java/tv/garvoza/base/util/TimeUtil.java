package tv.garvoza.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the app shows them.
 */
public class TimeUtil {

    /**
     * A moment in milliseconds: 刚刚, N分钟前, N小时前, then the date.
     */
    public static String formatTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A length in milliseconds as mm:ss, or hh:mm:ss from one hour.
     */
    public static String formatDuration(long millis) {
        return tv.garvoza.play.util.TimeUtil.formatSeconds(millis / 1000);
    }
}
