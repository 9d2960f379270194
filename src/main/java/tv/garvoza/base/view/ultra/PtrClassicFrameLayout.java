/*
 * Extends PtrFrameLayout by building a 60dp header in code, a small spinner hidden at first beside
 * a gray status line, and handing it to setHeaderView. The two overrides keep that header in step.
 * Pull progress picks between the pull and release prompts, and refresh state shows or hides the
 * spinner and sets the refreshing or done text.
 */
package tv.garvoza.base.view.ultra;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * PtrFrameLayout with the usual header: a spinner and a line of text telling the state.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private TextView titleView;
    private ProgressBar progressBar;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    private void initHeader(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        header.setMinimumHeight(height);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        header.addView(progressBar);
        titleView = new TextView(context);
        titleView.setTextColor(Color.GRAY);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setText("下拉刷新");
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        titleView.setPadding(padding, 0, 0, 0);
        header.addView(titleView);
        setHeaderView(header);
    }

    @Override
    protected void onPullChanged(float percent) {
        // While refreshing, the text is left alone; otherwise a percent of 1 or more shows "释放刷新",
        // and anything less shows "下拉刷新".
        if (!isRefreshing()) {
            titleView.setText(percent >= 1 ? "释放刷新" : "下拉刷新");
        }
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshing) {
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
        // "刷新完成" stays until the next pull change rewrites it.
        titleView.setText(refreshing ? "正在刷新..." : "刷新完成");
    }
}
