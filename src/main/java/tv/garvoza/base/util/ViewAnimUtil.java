/*
 * Fades a view in or out with its ViewPropertyAnimator. fade holds all the logic, and the four
 * other methods only forward to it, so they all behave the same.
 */
package tv.garvoza.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows or hides a view by fading it over duration milliseconds; a hidden view ends GONE.
 */
public class ViewAnimUtil {

    public static void fade(final View view, final boolean visible, long duration) {
        if (view == null) {
            return;
        }
        // Stops any running fade first, so a show and a hide started close together don't fight
        // over alpha.
        view.animate().cancel();
        if (visible) {
            // Only a view not yet visible starts from alpha 0; a visible view fades up from its
            // current alpha.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            // The null listener drops the hide listener, which the animator would otherwise keep
            // and which would set the view GONE after this fade-in.
            view.animate().alpha(1f).setDuration(duration).setListener(null).start();
        } else {
            // An INVISIBLE or GONE view is left as it is.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    // Alpha goes back to 1 so that a later plain setVisibility(VISIBLE) shows the
                    // view opaque.
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    public static void animate(View view, boolean visible, long duration) {
        fade(view, visible, duration);
    }

    public static void animateShow(View view, boolean visible, long duration) {
        fade(view, visible, duration);
    }

    public static void animateVisibility(View view, boolean visible, long duration) {
        fade(view, visible, duration);
    }

    public static void setVisibleAnimated(View view, boolean visible, long duration) {
        fade(view, visible, duration);
    }
}
