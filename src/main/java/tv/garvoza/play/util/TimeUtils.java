package tv.garvoza.play.util;

/**
 * 视频时长
 */
public class TimeUtils {

    /**
     * @param seconds 秒，如 75 -> "01:15"
     */
    public static String formatDuration(long seconds) {
        return TimeFormatUtil.formatDuration(seconds);
    }
}
