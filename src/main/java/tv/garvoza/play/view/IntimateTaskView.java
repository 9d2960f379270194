/*
 * Lists today's intimacy tasks as one text line per entry in the bean's task map. Each call to
 * setbean clears the view and rebuilds it, so the view only ever shows the latest data.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Map;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * 粉丝团亲密任务
 */
public class IntimateTaskView extends LinearLayout {

    public IntimateTaskView(Context context) {
        super(context);
        init(context);
    }

    public IntimateTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntimateTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
    }

    /**
     * 今日亲密任务：任务名和完成的分值
     */
    public void setbean(LoveFansBean bean) {
        // Cleared before the null check, so passing null leaves the view empty instead of showing
        // stale tasks.
        removeAllViews();
        if (bean == null || bean.getFansTaskToday() == null) {
            return;
        }
        // Lines appear in the map's iteration order; each entry's key is the task and its value
        // the points, e.g. key "A" and value 10 give "任务A  +10".
        for (Map.Entry<String, Integer> task : bean.getFansTaskToday().entrySet()) {
            TextView view = new TextView(getContext());
            view.setTextColor(Color.parseColor("#333333"));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setText("任务" + task.getKey() + "  +" + task.getValue());
            addView(view);
        }
    }
}
