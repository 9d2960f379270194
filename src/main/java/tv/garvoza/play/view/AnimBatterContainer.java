/*
 * A frame that pulses horizontally during a combo. showAnim makes it visible and loops a 600 ms
 * scaleX animation from 1 to 1.1 and back. hideAnim cancels the loop, resets the scale and hides
 * the frame.
 */
package tv.garvoza.play.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 连击礼物的提示框容器
 */
public class AnimBatterContainer extends FrameLayout {

    public AnimBatterContainer(Context context) {
        super(context);
    }

    public AnimBatterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimBatterContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ObjectAnimator animator;

    /**
     * 连击动画：轻微放大缩小，直到 hideAnim
     */
    public void showAnim() {
        setVisibility(VISIBLE);
        // The animator is created once and reused, so repeated showAnim calls restart the same
        // loop instead of stacking animators.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
            animator.setDuration(600);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        animator.start();
    }

    public void hideAnim() {
        if (animator != null) {
            animator.cancel();
        }
        // Cancel leaves scaleX wherever the loop stopped, so it is reset to 1 before hiding.
        setScaleX(1f);
        setVisibility(GONE);
    }
}
