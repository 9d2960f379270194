/*
 * Classifies chat text as image addresses. isPic checks the extension, isPicUrl also requires an
 * http or https prefix, and isValid accepts any non-empty text that is not such an address.
 */
package tv.garvoza.play.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 消息里的图片地址判断（前缀、后缀、扩展图）
 */
public class PicUtil {

    private static final String[] PIC_SUFFIXES = {".png", ".jpg", ".jpeg", ".gif", ".webp"};

    /**
     * 以图片扩展名结尾（可带参数）
     */
    public static boolean isPic(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Lowercased and cut at the first '?', so "A.JPG?w=100" counts as an image.
        String path = text.toLowerCase(Locale.US);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        for (String suffix : PIC_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * http(s) 开头的图片地址
     */
    public static boolean isPicUrl(String text) {
        return isValidUrl(text) && isPic(text);
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 不是图片地址的普通文字
     */
    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text) && !isPicUrl(text);
    }
}
