package tv.garvoza.play.util;

import android.content.Context;
import android.widget.TextView;

/**
 * 用户和主播等级角标
 */
public class LevelBadgeUtil {

    public static void setLevel(int level, TextView view, Context context) {
        LevelBadgeHelper.setLevel(level, view, context);
    }

    public static void setUserLevel(int level, TextView view, Context context) {
        LevelBadgeHelper.setLevel(level, view, context);
    }

    /**
     * 主播等级，显示为 "主播Lv.N"
     */
    public static void setAnchorLevel(int level, TextView view, Context context) {
        LevelBadgeHelper.setLevel(level, view, context);
        if (level > 0) {
            view.setText("主播Lv." + level);
        }
    }
}
