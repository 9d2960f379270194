/*
 * Builds a fixed notice row in code: a pale background and one small amber TextView, centred
 * vertically. It reads no attributes or data, so every instance shows the same text.
 */
package tv.garvoza.play.view.pay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 充值页的说明条
 */
public class PayMsgInfoView extends LinearLayout {

    public PayMsgInfoView(Context context) {
        super(context);
        init(context);
    }

    public PayMsgInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayMsgInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp of horizontal padding converted to pixels; there is no vertical padding.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        setPadding(padding, 0, padding, 0);
        setBackgroundColor(Color.parseColor("#FFF8E1"));
        TextView text = new TextView(context);
        // Fixed wording: coins buy gifts and fan-club access and are not refundable once credited.
        text.setText("充值金币可以送礼物、开通粉丝团，金币到账后不能退还");
        text.setTextColor(Color.parseColor("#FF8F00"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(text);
    }
}
