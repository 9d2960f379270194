package tv.garvoza.play.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 等级显示
 */
public class LevelUtil {

    public static void setUserLevel(int level, TextView view, Context context) {
        LevelBadgeHelper.setLevel(level, view, context);
    }

    public static void showLevel(int level, TextView view, Context context) {
        LevelBadgeHelper.setLevel(level, view, context);
    }

    public static void setAnchorLevel(int level, ImageView view, Context context) {
        LevelBadgeHelper.applyLevel(level, view, context);
    }
}
