/*
 * Shows a single line of guard status from the bean's status value, adding the days left when the
 * fan is a guard.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * 粉丝团守护状态
 */
public class FansGropStatusView extends FrameLayout {

    public FansGropStatusView(Context context) {
        super(context);
        init(context);
    }

    public FansGropStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansGropStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView statusView;

    private void init(Context context) {
        statusView = new TextView(context);
        statusView.setTextColor(Color.parseColor("#FF4081"));
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(statusView);
    }

    /**
     * 守护状态：0 非守护，50 普通守护，100 高级守护；守护时显示剩余天数
     */
    public void setBean(LoveFansBean bean) {
        // On null, the previous text stays.
        if (bean == null) {
            return;
        }
        String status;
        // Thresholds are checked from high to low: 100 and above is the advanced tier, 50 to 99 is
        // the normal tier, and below 50 means no guard. For example, 70 shows the normal tier.
        if (bean.getStatus() >= 100) {
            status = "高级守护";
        } else if (bean.getStatus() >= 50) {
            status = "普通守护";
        } else {
            status = "未守护";
        }
        // Days are appended only for a guard tier with a positive count. Status 100 with 12 days
        // gives "高级守护，剩余12天", while status 30 never shows days.
        if (bean.getStatus() >= 50 && bean.getExpireDay() > 0) {
            status += "，剩余" + bean.getExpireDay() + "天";
        }
        statusView.setText(status);
    }
}
