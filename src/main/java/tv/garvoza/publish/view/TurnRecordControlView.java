/*
 * Inflates the turn panel, shows the set of views that belongs to a state code, and passes ready
 * and cancel taps on to a listener. Each setShowView call sets the visibility of all four views,
 * so no view from the previous state is left showing. The countdown text comes separately through
 * setTvCountDown and is not cleared when the state changes.
 */
package tv.garvoza.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.garvoza.publish.R;

/**
 * 轮播间麦序状态面板. 0 未准备(显示"准备"), 1 已准备(显示"取消准备"), 2 上麦倒计时,
 * 3 本轮剩余时间, 5 取不到时间; 其他值全部隐藏
 */
public class TurnRecordControlView extends FrameLayout {

    public interface ControlViewListener {
        /** 点了准备 */
        void onFirst();

        /** 点了取消准备 */
        void onSecond();
    }

    private final View readyButton;
    private final View cancelButton;
    private final TextView countDownText;
    private final TextView hintText;
    private ControlViewListener listener;

    public TurnRecordControlView(Context context) {
        this(context, null);
    }

    public TurnRecordControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_turn_record_control, this, true);
        readyButton = findViewById(R.id.btn_turn_ready);
        cancelButton = findViewById(R.id.btn_turn_cancel);
        countDownText = (TextView) findViewById(R.id.tv_turn_countdown);
        hintText = (TextView) findViewById(R.id.tv_turn_hint);
        readyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFirst();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecond();
                }
            }
        });
        // Starts in state 0, which shows only the ready button.
        setShowView(0);
    }

    public void setOnControlViewListner(ControlViewListener listener) {
        this.listener = listener;
    }

    public void setShowView(int index) {
        // States and views: 0 shows the ready button; 1 shows the cancel button and the hint; 2
        // and 3 show the countdown; 5 shows the hint; any other code, including 4, hides
        // everything.
        readyButton.setVisibility(index == 0 ? VISIBLE : GONE);
        cancelButton.setVisibility(index == 1 ? VISIBLE : GONE);
        countDownText.setVisibility(index == 2 || index == 3 ? VISIBLE : GONE);
        hintText.setVisibility(index == 1 || index == 5 ? VISIBLE : GONE);
        // The hint text is rewritten only for the states that show it, and the countdown text
        // keeps whatever was set last.
        if (index == 1) {
            hintText.setText("已准备, 等待上麦");
        } else if (index == 5) {
            hintText.setText("获取麦序时间失败");
        }
    }

    public void setTvCountDown(String text) {
        countDownText.setText(text);
    }
}
