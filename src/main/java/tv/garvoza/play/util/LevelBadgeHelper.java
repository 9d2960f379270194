/*
 * Renders a level as a badge: the white text "Lv.N" on a rounded background whose color comes from
 * the level's ten-level tier. setLevel does the TextView work, and the other TextView methods
 * delegate to it. setAnchorLevel only changes the text prefix, and applyLevel picks a path from
 * the view's runtime type. A level of zero or below hides the view.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用户等级角标：文字 "Lv.N"，底色按等级段变化
 */
public class LevelBadgeHelper {

    /**
     * Six tier colors, lowest tier first; the last one covers every level above 50.
     */
    private static final int[] TIER_COLORS = {
            0xFF8BC34A, 0xFF03A9F4, 0xFF3F51B5, 0xFF9C27B0, 0xFFFF9800, 0xFFF44336
    };

    /**
     * 1-10、11-20 ... 每 10 级一个颜色，50 级以上最后一个
     */
    public static int getLevelColor(int level) {
        // Integer division maps levels 1-10 to tier 0 and 11-20 to tier 1, and levels of zero or
        // below also give 0. Example: level 37 gives 36/10 = 3, the fourth color; level 75 gives
        // 7, which is capped to 5.
        int tier = Math.max(0, (level - 1) / 10);
        return TIER_COLORS[Math.min(tier, TIER_COLORS.length - 1)];
    }

    public static GradientDrawable createBadge(int level, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getLevelColor(level));
        // The 8dp corner radius is converted to pixels for the screen density. A new drawable is
        // made on each call, so badges share no state.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()));
        return drawable;
    }

    public static void setLevel(int level, TextView view, Context context) {
        if (view == null) {
            return;
        }
        // Zero or negative levels hide the badge instead of showing Lv.0.
        if (level <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        // 4dp of horizontal padding in pixels; the cast drops the fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        view.setVisibility(View.VISIBLE);
        view.setText("Lv." + level);
        view.setTextColor(Color.WHITE);
        view.setPadding(padding, 0, padding, 0);
        view.setBackground(createBadge(level, context));
    }

    /**
     * setUserLevel, showLevel, bindLevel and setLevelBadge all pass their arguments straight to
     * setLevel.
     */
    public static void setUserLevel(int level, TextView view, Context context) {
        setLevel(level, view, context);
    }

    /**
     * 主播等级，显示为 "主播Lv.N"
     */
    public static void setAnchorLevel(int level, TextView view, Context context) {
        // setLevel sets the visibility, colors and background; only the text is replaced
        // afterwards.
        setLevel(level, view, context);
        if (level > 0) {
            view.setText("主播Lv." + level);
        }
    }

    public static void setAnchorLevel(int level, ImageView view, Context context) {
        applyLevel(level, view, context);
    }

    public static void showLevel(int level, TextView view, Context context) {
        setLevel(level, view, context);
    }

    public static void bindLevel(int level, TextView view, Context context) {
        setLevel(level, view, context);
    }

    public static void setLevelBadge(int level, TextView view, Context context) {
        setLevel(level, view, context);
    }

    public static void applyLevel(int level, ImageView view, Context context) {
        if (view == null) {
            return;
        }
        // For zero or below, the view is hidden but still gets a drawable.
        view.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
        view.setImageDrawable(createBadge(level, context));
    }

    public static void applyLevel(int level, View view, Context context) {
        // TextView is tested first, so TextView subclasses get the text badge. Any other non-null
        // view gets only the colored background.
        if (view instanceof TextView) {
            setLevel(level, (TextView) view, context);
        } else if (view instanceof ImageView) {
            applyLevel(level, (ImageView) view, context);
        } else if (view != null) {
            view.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
            view.setBackground(createBadge(level, context));
        }
    }
}
