/*
 * Frame layer that floats each added view from the right edge to fully past the left edge over 6
 * s, then removes it when the animation ends. Non-VIP views cycle through three rows spaced 40 dp
 * apart, and VIP views always use the top row.
 */
package tv.garvoza.play.view.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 弹幕层
 */
public class DanmakuLiveView extends FrameLayout {

    public DanmakuLiveView(Context context) {
        super(context);
    }

    public DanmakuLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 同时最多几条 */
    private static final int MAX_LINES = 3;
    private static final long DURATION = 6000L;
    /**
     * Row counter that grows by one per non-VIP add; only its value modulo MAX_LINES is used.
     */
    private int nextLine;

    /**
     * 加一条弹幕，从右向左飘过；贵族弹幕走第一行
     */
    public void addDanmakuView(final View view, boolean isVip) {
        // e.g. nextLine 0, 1, 2, 3 gives rows 0, 1, 2, 0; VIP adds leave the counter untouched.
        int line = isVip ? 0 : nextLine++ % MAX_LINES;
        float lineHeight = getResources().getDisplayMetrics().density * 40;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (line * lineHeight);
        addView(view, params);
        // An unspecified measure gives the view's natural width, which sets an end point that
        // carries it fully off screen.
        view.measure(0, 0);
        // Before the layer is laid out its width is 0, so the screen width is used as the start.
        float start = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", start, -view.getMeasuredWidth());
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each view at the end keeps finished items from piling up in the layer.
                removeView(view);
            }
        });
        animator.start();
    }
}
