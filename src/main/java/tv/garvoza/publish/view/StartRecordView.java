/*
 * Shows a large white number in the center and counts down from a given start. Each number grows
 * from half size to 1.2x while it fades out over one second, and the animation's end action moves
 * on to the next number. When the count reaches zero, the text is cleared and the end listener is
 * called once.
 */
package tv.garvoza.publish.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 开播前的倒计时动画: 3, 2, 1, 每个数字放大后淡出, 结束时通知监听者
 */
public class StartRecordView extends FrameLayout {

    public interface StartAnimationEndListener {
        void onAnimationEnd();
    }

    private static final long STEP_DURATION = 1000;

    private final TextView numberView;
    private StartAnimationEndListener endListener;

    public StartRecordView(Context context) {
        this(context, null);
    }

    public StartRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 96);
        numberView.setGravity(Gravity.CENTER);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setEndListener(StartAnimationEndListener listener) {
        this.endListener = listener;
    }

    /**
     * Starting from 3 gives three one-second steps, 3, 2 and 1, and the end callback about 3
     * seconds later. Starting from 0 or less calls the listener at once, with no animation.
     */
    public void playAnimation(int from) {
        step(from);
    }

    private void step(final int number) {
        if (number <= 0) {
            numberView.setText("");
            if (endListener != null) {
                endListener.onAnimationEnd();
            }
            return;
        }
        numberView.setText(String.valueOf(number));
        // Alpha and scale are reset on each step because the previous step left the view invisible
        // and enlarged.
        numberView.setAlpha(1f);
        numberView.setScaleX(0.5f);
        numberView.setScaleY(0.5f);
        numberView.animate().scaleX(1.2f).scaleY(1.2f).alpha(0f).setDuration(STEP_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        step(number - 1);
                    }
                }).start();
    }
}
