// Stand-in for jingchen's pull-to-refresh layout (com.jingchen.pulltorefresh).
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Pulling the content down past a threshold while it is at its top starts a refresh; pulling it
 * up at its bottom starts a load (when enabled). The caller ends a refresh with refreshFinish(result)
 * and a load with loadmoreFinish(result).
 */
public class CustomPullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnPullListener {

        void onRefresh(CustomPullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(CustomPullToRefreshLayout pullToRefreshLayout);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private OnPullListener listener;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private int state = STATE_IDLE;
    private float downY;
    private float pullDistance;
    private final int touchSlop;
    private final float threshold;

    public CustomPullToRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        this.pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        this.pullUpEnable = enable;
    }

    /** Ends a refresh; the result is SUCCEED or FAIL. */
    public void refreshFinish(int refreshResult) {
        // The result argument is ignored in this stub: the content snaps straight back to 0.
        // Jingchen's layout first shows a success or failure state in its header before hiding it.
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            moveContent(0);
        }
    }

    /** Ends a load; the result is SUCCEED or FAIL. */
    public void loadmoreFinish(int refreshResult) {
        // The result is ignored here too, while the library's layout shows the load's success or
        // failure in its footer first.
        if (state == STATE_LOADING) {
            state = STATE_IDLE;
            moveContent(0);
        }
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void moveContent(float dy) {
        View v = content();
        if (v != null) {
            v.setTranslationY(dy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View v = content();
        if (v == null || state != STATE_IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && pullDownEnable && !v.canScrollVertically(-1)) {
                    return true;
                }
                if (dy < -touchSlop && pullUpEnable && !v.canScrollVertically(1)) {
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
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pullDistance = (ev.getY() - downY) / 2;
                if ((pullDistance > 0 && pullDownEnable) || (pullDistance < 0 && pullUpEnable)) {
                    moveContent(pullDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDistance >= threshold && pullDownEnable) {
                    state = STATE_REFRESHING;
                    moveContent(threshold);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (pullDistance <= -threshold && pullUpEnable) {
                    state = STATE_LOADING;
                    moveContent(-threshold);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else {
                    moveContent(0);
                }
                pullDistance = 0;
                return true;
            default:
                return true;
        }
    }
}
