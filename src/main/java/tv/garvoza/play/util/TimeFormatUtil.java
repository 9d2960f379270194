/*
 * Turns server timestamps into list labels. Up to a day old the label is relative; after that it
 * is yesterday, month-day or the full date. Live times get a month-day label. Every input goes
 * through toMillis first, and durations are handed to TimeUtil.
 */
package tv.garvoza.play.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表里的时间显示。时间参数是秒（服务端时间戳），也接受毫秒。
 */
public class TimeFormatUtil {

    private static long toMillis(long time) {
        // Values below 100,000,000,000 are taken as seconds: 1,500,000,000 becomes
        // 1,500,000,000,000 ms, and a value already that large is kept.
        return time < 100000000000L ? time * 1000L : time;
    }

    /**
     * 刚刚 / N分钟前 / N小时前 / 昨天 / MM-dd / yyyy-MM-dd
     */
    public static String format(long time) {
        return formatTimeFrom(time, System.currentTimeMillis());
    }

    /**
     * 直播时间，直播 id 为空（没有回放）时只显示日期
     */
    public static String format(long time, String scid) {
        return formatLiveTime(time, scid);
    }

    public static String formatLiveTime(long time, String scid) {
        String pattern = scid == null || scid.length() == 0 ? "MM-dd" : "MM-dd HH:mm";
        // A new SimpleDateFormat is made on each call, so no formatter is shared between threads;
        // the default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(toMillis(time)));
    }

    public static String formatTime(long time) {
        return format(time);
    }

    public static String formatTimeRelative(long time, long baseTime) {
        return formatTimeFrom(time, baseTime);
    }

    /**
     * 相对 reference 的时间
     */
    public static String formatTimeFrom(long time, long reference) {
        long millis = toMillis(time);
        // reference is normalized too, so a base time in seconds works with times in milliseconds.
        long now = toMillis(reference);
        // Whole seconds. A future time gives a negative diff and so reads as just now. Example:
        // 7,300 s gives 7300/3600 = 2 hours.
        long diff = (now - millis) / 1000L;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        }
        // Only reached for gaps of a day or more, so a time late on the previous day but within 24
        // hours still shows hours.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        Calendar yesterday = (Calendar) current.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Comparing year and day of year with one calendar day before reference also works across
        // a year boundary.
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        String pattern = then.get(Calendar.YEAR) == current.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时长，秒：75 -> "01:15"，3725 -> "01:02:05"
     */
    public static String formatDuration(long seconds) {
        return TimeUtil.formatSeconds(seconds);
    }
}
