// Stand-in for BGASwipeItemLayout (cn.bingoogolapple.swipeitemlayout).
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Holds a bottom view (the first child, e.g. a delete button at the right) under a top view (the
 * last child). Swiping the top view left uncovers the bottom view; swiping right covers it.
 */
public class BGASwipeItemLayout extends RelativeLayout {

    private float downX;
    private float startTranslation;
    private boolean dragging;
    private boolean opened;
    private final int touchSlop;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom attributes from attrs. The swipe therefore always goes left, with
     * no spring distance and no way to turn swiping off. The library instead reads swipe
     * direction, bottom mode, spring distance and whether swiping is allowed from XML.
     */
    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View topView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private int swipeWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public boolean isOpened() {
        return opened;
    }

    public void openWithAnim() {
        View top = topView();
        if (top != null) {
            top.animate().translationX(-swipeWidth()).setDuration(150).start();
            opened = true;
        }
    }

    public void closeWithAnim() {
        View top = topView();
        if (top != null) {
            top.animate().translationX(0).setDuration(150).start();
            opened = false;
        }
    }

    public void close() {
        View top = topView();
        if (top != null) {
            top.setTranslationX(0);
        }
        opened = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View top = topView();
        if (top == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = top.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topView();
        if (top == null || !dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float x = startTranslation + ev.getX() - downX;
                top.setTranslationX(Math.max(-swipeWidth(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-top.getTranslationX() > swipeWidth() / 2f) {
                    openWithAnim();
                } else {
                    closeWithAnim();
                }
                return true;
            default:
                return true;
        }
    }
}
