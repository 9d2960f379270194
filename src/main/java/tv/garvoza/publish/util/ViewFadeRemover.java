/*
 * Fades a child view to transparent over the given duration and removes it from the parent once
 * the fade ends; a null parent or child makes the call do nothing.
 */
package tv.garvoza.publish.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 让一个子 view 淡出, 结束后从父布局中移除
 */
public class ViewFadeRemover {

    public static void fadeOutAndRemove(final ViewGroup parent, final View child, long duration) {
        if (parent == null || child == null) {
            return;
        }
        // Removal waits for the end action, so the child stays attached and visible while alpha
        // drops to 0.
        child.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                child.clearAnimation();
                parent.removeView(child);
            }
        }).start();
    }
}
