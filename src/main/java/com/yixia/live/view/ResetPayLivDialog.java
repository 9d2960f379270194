/*
 * An overlay added as a FrameLayout, not a Dialog, that offers three choices for paid live: set a
 * new price, turn payment off, or cancel. Clicks are routed to the listener by view id. The view
 * never removes itself, so the listener decides what happens to it.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.live.R;

/**
 * 付费直播：重新定价 / 关闭付费，以视图的形式加在页面上
 */
public class ResetPayLivDialog extends FrameLayout implements View.OnClickListener {

    public interface OnResetPayListener {
        void onResetConfirm();

        void onPayDisabled();

        void onResetCancel();
    }

    private TextView priceText;
    private OnResetPayListener listener;

    public ResetPayLivDialog(Context context) {
        this(context, null);
    }

    public ResetPayLivDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_reset_pay_live, this, true);
        priceText = (TextView) findViewById(R.id.tv_current_price);
        findViewById(R.id.btn_reset_price).setOnClickListener(this);
        findViewById(R.id.btn_close_pay).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // 点击空白处取消
        setOnClickListener(this);
    }

    public void setCurrentPrice(String price) {
        // The price string is appended to the label exactly as given, with no formatting.
        priceText.setText("当前价格" + price);
    }

    public void setOnResentPayLiveDialogListner(OnResetPayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click does nothing, including cancel and taps outside the
        // buttons.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_reset_price) {
            listener.onResetConfirm();
        } else if (v.getId() == R.id.btn_close_pay) {
            listener.onPayDisabled();
        } else {
            // Both the cancel button and taps on the view's own background reach this branch.
            listener.onResetCancel();
        }
    }
}
