/*
 * Turns a downward drag into an offset that moves the content down and brings the header in above
 * it. onInterceptTouchEvent decides once per gesture whether the drag belongs to this layout,
 * onTouchEvent turns finger travel into the offset, and applyOffset places both views from it.
 * Releasing past the header height, or reaching it with pullToRefresh, calls startRefresh and
 * animates to rest at that height; refreshComplete animates back to zero. The offset, the dragging
 * flag and the single animator are shared by the touch paths and the animations, and a new
 * animation cancels the running one.
 */
package tv.garvoza.base.view.ultra;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around one content view. Pulling the content down while the PtrHandler allows
 * it shows the header; letting go past the header's height starts the refresh (onRefreshBegin)
 * until refreshComplete() is called. With setPullToRefresh(true) the refresh starts as soon as
 * the pull passes that height.
 */
public class PtrFrameLayout extends FrameLayout {

    /**
     * Finger movement is divided by this, so a 170 px drag moves the content 100 px.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * Milliseconds for each animation toward a resting offset.
     */
    private static final int DURATION = 200;

    private View headerView;
    private View contentView;
    private PtrHandler ptrHandler;

    private boolean refreshing;
    private boolean pullToRefresh;
    private boolean disableWhenHorizontalMove;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean horizontalMove;
    /**
     * Current downward translation in pixels, kept at 0 or above by each drag step; 0 means the
     * header sits fully hidden above.
     */
    private float offset;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any child other than the header becomes the content; with several such children the last
        // one wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                contentView = child;
            }
        }
    }

    /**
     * The view shown above the content while pulling and refreshing.
     */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // Added after the content, so the header is drawn over it; applyOffset then moves it up by
        // its own height while the offset is 0.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyOffset();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    /**
     * With true a mostly sideways drag is left to the content (pagers, swipe rows).
     */
    public void disableWhenHorizontalMove(boolean disable) {
        this.disableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the header and starts a refresh as if the user had pulled.
     */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        // Posted so the target height is read on a later main-thread pass, after any layout that
        // is pending, when the header may have a measured height.
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
                animateTo(headerHeight());
            }
        });
    }

    /**
     * Ends the refresh and hides the header.
     */
    public void refreshComplete() {
        // The flag is cleared before animating, so applyOffset hides the header once the offset
        // reaches 0.
        refreshing = false;
        onRefreshStateChanged(false);
        animateTo(0);
    }

    public void finishRefresh() {
        refreshComplete();
    }

    /**
     * Hook for headers that show the state.
     */
    protected void onRefreshStateChanged(boolean refreshing) {
    }

    /**
     * Hook for headers that show how far the pull has gone (0 .. 1 reaches the threshold).
     */
    protected void onPullChanged(float percent) {
    }

    /**
     * Falls back to 60 dp while the header is missing or not yet measured; at a density of 3 that
     * is 180 px.
     */
    private int headerHeight() {
        if (headerView == null) {
            return (int) (60 * getResources().getDisplayMetrics().density);
        }
        int height = headerView.getMeasuredHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void startRefresh() {
        refreshing = true;
        onRefreshStateChanged(true);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private boolean canPull() {
        // Refuses while a refresh runs, so a second pull cannot trigger another onRefreshBegin;
        // without a handler or content nothing can be pulled.
        return isEnabled() && !refreshing && contentView != null && ptrHandler != null
                && ptrHandler.checkCanDoRefresh(this, contentView, headerView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                horizontalMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The gesture is classified only once: after it is marked horizontal it never
                // becomes a pull, and after a pull starts it stays one.
                if (!dragging && !horizontalMove) {
                    if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        horizontalMove = true;
                    } else if (dy > touchSlop && dy > Math.abs(dx) && canPull()) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the content, which then receives
        // a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture from the down event only when a pull is possible, so later
                // moves arrive here even when no child took the touch.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // This path checks only the vertical distance; horizontalMove is not consulted
                    // here.
                    if (ev.getY() - downY > touchSlop && canPull()) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                    return dragging;
                }
                // lastY moves on every step, so each delta is incremental; moving up shrinks the
                // offset, which is clamped at 0.
                float delta = (ev.getY() - lastY) / RESISTANCE;
                lastY = ev.getY();
                offset = Math.max(0, offset + delta);
                applyOffset();
                // With a 180 px header, an offset of 90 reports 0.5; dragging further reports
                // values above 1.
                onPullChanged(offset / headerHeight());
                // Clearing dragging sends later moves of this gesture to the branch above, where
                // canPull is false while refreshing, so the layout stops following the finger.
                if (pullToRefresh && !refreshing && offset >= headerHeight()) {
                    dragging = false;
                    startRefresh();
                    animateTo(headerHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On release the offset decides: at or past the header height the refresh
                    // starts and the content settles at that height; below it springs back to 0.
                    if (!refreshing && offset >= headerHeight()) {
                        startRefresh();
                        animateTo(headerHeight());
                    } else if (!refreshing) {
                        animateTo(0);
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as a second pointer, are claimed only during a drag.
                return dragging;
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted animation or drag carries on from
        // where the content is.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private void applyOffset() {
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            // The header's bottom edge follows the content's top: at offset 0 it sits fully above
            // the view, at an offset equal to its height it is fully shown.
            headerView.setTranslationY(offset - headerHeight());
            // While refreshing the header stays visible even at offset 0.
            headerView.setVisibility(offset > 0 || refreshing ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops update callbacks from moving the views after the layout leaves the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
