package tv.garvoza.play.overlay;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 开播任务进度（如直播满一定时长点亮主播等级），显示在信息栏下方的容器里
 */
public class AnchorLevelTaskView {

    private final View container;
    private TextView textView;
    private ProgressBar progressBar;

    public AnchorLevelTaskView(View container) {
        this.container = container;
        if (container instanceof ViewGroup) {
            LinearLayout layout = new LinearLayout(container.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            textView = new TextView(container.getContext());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            progressBar = new ProgressBar(container.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            layout.addView(textView);
            layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (container.getResources().getDisplayMetrics().density * 4)));
            ((ViewGroup) container).addView(layout);
        }
    }

    /**
     * @param current 已完成
     * @param total   目标
     */
    public void setProgress(int current, int total) {
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        if (textView != null) {
            textView.setText("主播任务 " + current + "/" + total);
            progressBar.setMax(Math.max(total, 1));
            progressBar.setProgress(Math.min(current, total));
        }
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
