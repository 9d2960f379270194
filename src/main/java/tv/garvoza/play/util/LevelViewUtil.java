package tv.garvoza.play.util;

import android.content.Context;
import android.widget.TextView;

/**
 * 等级显示
 */
public class LevelViewUtil {

    public static void setLevel(int level, TextView view, Context context) {
        LevelBadgeHelper.setLevel(level, view, context);
    }
}
