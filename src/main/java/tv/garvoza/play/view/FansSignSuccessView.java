/*
 * Shows the result of a fan-group sign-in as centered white text on a translucent black backdrop.
 * The constructors build the label once. setAwardList then rewrites its text from the server
 * response, adding the streak length when one is given.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.FansSignBean;

/**
 * 粉丝团签到成功
 */
public class FansSignSuccessView extends FrameLayout {

    public FansSignSuccessView(Context context) {
        super(context);
        init(context);
    }

    public FansSignSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansSignSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView textView;

    private void init(Context context) {
        // The alpha byte 0x99 makes the black backdrop partly see-through.
        setBackgroundColor(0x99000000);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 签到结果：连续签到天数
     */
    public void setAwardList(Context context, ResponseDataBean<FansSignBean> result) {
        int days = 0;
        // Only the first element of the list is read; a null result, a null list or an empty list
        // leaves days at 0.
        if (result != null && result.getList() != null && !result.getList().isEmpty()) {
            days = result.getList().get(0).getDays();
        }
        // Example: days 3 gives two lines, "签到成功" and "已连续签到3天"; days 0 or less shows only "签到成功".
        textView.setText(days > 0 ? "签到成功\n已连续签到" + days + "天" : "签到成功");
    }
}
