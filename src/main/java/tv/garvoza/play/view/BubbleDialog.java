/*
 * A text bubble styled in code: white 12 sp text on a rounded translucent black background.
 * showBubble makes it visible, then on a later pass centres it over an anchor, clamped inside the
 * parent. After three seconds it calls the dismiss listener. The bubble never hides itself; hiding
 * is left to that listener.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * 录屏按钮上方的提示气泡
 */
public class BubbleDialog extends AppCompatTextView {

    public BubbleDialog(Context context) {
        super(context);
        init(context);
    }

    public BubbleDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 气泡消失
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    private static final long SHOW_TIME = 3000L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void init(Context context) {
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        // Horizontal padding is 8 dp and vertical padding 4 dp. The same 8 dp value is reused as
        // the corner radius.
        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding);
        setBackground(background);
    }

    public void setLayoutText(String text) {
        setText(text);
    }

    /**
     * 在锚点按钮上方居中显示几秒
     *
     * @param anchorX     按钮在屏幕上的 x
     * @param anchorWidth 按钮宽度
     */
    public void showBubble(final int anchorX, final int anchorWidth, Context context, final OnDismissListener listener) {
        setVisibility(VISIBLE);
        // Posted to the view's own queue so it runs after the parent has a width. The parent must
        // be a View, because of the cast below.
        post(new Runnable() {
            @Override
            public void run() {
                // centred over the button, kept inside the strip (measured now: a new text may not be laid out yet)
                measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                int width = getMeasuredWidth();
                // Example: an anchor at x 100 with width 60 and a bubble 120 wide gives 100 + 30 -
                // 60 = 70. The clamp limits x to 0 on the left and to parent width minus bubble
                // width on the right, so a 300 px parent allows at most 180.
                float x = anchorX + anchorWidth / 2f - width / 2f;
                setX(Math.max(0, Math.min(x, ((View) getParent()).getWidth() - width)));
            }
        });
        // Clears any pending dismiss on this instance's handler, so calling again restarts the
        // three-second timer and only the latest listener fires.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }, SHOW_TIME);
    }
}
