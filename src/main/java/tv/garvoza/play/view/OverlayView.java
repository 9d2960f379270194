/*
 * Provides a FrameLayout overlay that can report whether it is currently on screen.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 直播间浮层
 */
public class OverlayView extends FrameLayout {

    public OverlayView(Context context) {
        super(context);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 浮层是否正在显示
     */
    public boolean isShowing() {
        // True only when the view itself is VISIBLE and attached to a parent; the parents' own
        // visibility is not checked.
        return getVisibility() == VISIBLE && getParent() != null;
    }
}
