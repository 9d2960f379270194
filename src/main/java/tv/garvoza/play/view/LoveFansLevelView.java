/*
 * Draws a fan-group badge as white text on a rounded pink pill, with a color that depends on the
 * level. init fixes the text style and padding, and setLoveFansNickLevel fills the text and the
 * background or hides the view.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * 粉丝团勋章
 */
public class LoveFansLevelView extends AppCompatTextView {

    public LoveFansLevelView(Context context) {
        super(context);
        init(context);
    }

    public LoveFansLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoveFansLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
        // 4dp horizontal padding and no vertical padding.
        int padding = (int) (getResources().getDisplayMetrics().density * 4);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * 粉丝团名称和等级，如 "甜心 5"
     */
    public void setLoveFansNickLevel(String groupName, int level) {
        // Hidden when there is no name or the level is 0 or less, so no badge ever shows without
        // both parts.
        if (TextUtils.isEmpty(groupName) || level <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Example: groupName "甜心" and level 5 give "甜心 5".
        setText(groupName + " " + level);
        GradientDrawable background = new GradientDrawable();
        // Level 10 and above takes one pink and levels 1 to 9 the other; level 5 gets the second,
        // level 12 the first.
        background.setColor(level >= 10 ? 0xFFE91E63 : 0xFFFF80AB);
        // A new drawable is made each call, so changing the color never alters a drawable that is
        // shared elsewhere.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 8);
        setBackground(background);
    }
}
