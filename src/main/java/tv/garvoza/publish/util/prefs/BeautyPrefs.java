/*
 * Reads the beauty mode string and the prop-card "new" flag from a private preferences file. This
 * class only reads the mode key and falls back to "0" when it is absent; the prop-card flag stays
 * unset until setPropCardSeen stores it.
 */
package tv.garvoza.publish.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 美颜相关的本地设置. 美颜模式 "0" 为普通美颜(不做人脸检测), "1" 为高级美颜
 */
public class BeautyPrefs {
    private static final String PREFS = "beauty_prefs";
    private static final String KEY_MODE = "beauty_mode";
    private static final String KEY_PROP_CARD_SEEN = "prop_card_seen";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getMode(Context context) {
        return prefs(context).getString(KEY_MODE, "0");
    }

    /**
     * Returns the same stored value as getMode, so the face detect setting can never differ from
     * the beauty mode.
     */
    public static String getFaceDetectMode(Context context) {
        return getMode(context);
    }

    /**
     * 道具卡入口还没点过时显示"新"
     */
    public static boolean isPropCardNew(Context context) {
        // Negated so that a missing key, which reads as false, shows the card as new until
        // setPropCardSeen writes true.
        return !prefs(context).getBoolean(KEY_PROP_CARD_SEEN, false);
    }

    public static void setPropCardSeen(Context context) {
        prefs(context).edit().putBoolean(KEY_PROP_CARD_SEEN, true).apply();
    }
}
