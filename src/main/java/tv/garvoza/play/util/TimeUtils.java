package tv.garvoza.play.util;

/**
 * 视频时长 (TimeFormatUtil under this name: formatDuration(seconds), 75 -> "01:15")
 */
public class TimeUtils extends TimeFormatUtil {
}
