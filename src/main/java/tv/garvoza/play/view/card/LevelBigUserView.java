/*
 * Horizontal row holding a level label and a thin progress bar that takes the remaining width.
 * setData() leaves the label content to LevelBadgeHelper for the given level and maps a 0-1
 * fraction onto the bar's 0-100 range.
 */
package tv.garvoza.play.view.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import tv.garvoza.play.util.LevelBadgeHelper;

/**
 * 资料卡上的等级和升级进度
 */
public class LevelBigUserView extends LinearLayout {

    public LevelBigUserView(Context context) {
        super(context);
        init(context);
    }

    public LevelBigUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LevelBigUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView levelView;
    private ProgressBar progressBar;

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        levelView = new TextView(context);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(levelView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Width 0 with weight 1 makes the bar fill the space left after the label; the bar is 4 dp
        // high with a 6 dp gap before it.
        LayoutParams params = new LayoutParams(0, (int) (getResources().getDisplayMetrics().density * 4), 1);
        params.leftMargin = (int) (getResources().getDisplayMetrics().density * 6);
        params.gravity = android.view.Gravity.CENTER_VERTICAL;
        addView(progressBar, params);
    }

    /**
     * @param type     0 用户等级
     * @param level    等级
     * @param progress 升到下一级的进度，0-1
     */
    public void setData(int type, int level, float progress) {
        LevelBadgeHelper.setLevel(level, levelView, getContext());
        // Clamped, scaled and truncated: 0.456 gives 45, -0.2 gives 0, and 1.3 gives 100.
        progressBar.setProgress((int) (Math.max(0f, Math.min(1f, progress)) * 100));
    }
}
