/*
 * Formats a second count as mm:ss, or as hh:mm:ss from one hour up.
 */
package tv.garvoza.play.util;

/**
 * 倒计时显示
 */
public class TimeUtil {

    /**
     * @param seconds 秒，如 3725 -> "01:02:05"，不足一小时 "02:05"
     */
    public static String formatSeconds(long seconds) {
        // Negative input shows 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
