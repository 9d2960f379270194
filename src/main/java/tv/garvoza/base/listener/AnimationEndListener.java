package tv.garvoza.base.listener;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener for those who only care about the end.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
