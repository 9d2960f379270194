package tv.garvoza.base.listener;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener for those who only care about the end.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
