/*
 * Frame container that hides itself on close and then detaches from its parent, so it no longer
 * takes part in layout or touch handling.
 */
package tv.garvoza.play.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 返回键先关闭的浮层
 */
public class BackPressOverlay extends FrameLayout {

    public BackPressOverlay(Context context) {
        super(context);
    }

    public BackPressOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 关闭浮层
     */
    public void close() {
        setVisibility(GONE);
        // Removed only when the parent is a ViewGroup; otherwise it stays attached but hidden.
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
