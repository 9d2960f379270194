/*
 * Shows a small centered white level badge. init sets only the base text style, and setLevel
 * passes the level and this view on to LevelBadgeHelper.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import tv.garvoza.play.util.LevelBadgeHelper;

/**
 * 用户等级角标
 */
public class LevelView extends AppCompatTextView {

    public LevelView(Context context) {
        super(context);
        init(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from all constructors so the badge looks the same whether inflated or created in code.
     */
    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
    }

    /**
     * 用户等级
     */
    public void setLevel(int level) {
        // The view's context is passed along with the view itself.
        LevelBadgeHelper.setLevel(level, this, getContext());
    }
}
