/*
 * SwipeRefreshLayout that gives up horizontal gestures. It records where each gesture starts. Once
 * a move goes past the touch slop and is more horizontal than vertical, it stops intercepting for
 * the rest of that gesture so a horizontally scrolling child receives it. Every other case is left
 * to SwipeRefreshLayout.
 */
package com.yixia.live.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 横向滑动时不拦截事件的SwipeRefreshLayout，避免和ViewPager冲突
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {
    /**
     * Distance in pixels, from the system configuration, that a finger must travel before a move
     * counts as a drag.
     */
    private int touchSlop;
    private float startX;
    private float startY;
    private boolean dragHorizontal;

    public SwipeRefreshLayoutCompat(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded and the flag reset at the start of every gesture.
                startX = ev.getX();
                startY = ev.getY();
                dragHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, it stays so until up or cancel, even if the
                // finger later moves vertically.
                if (dragHorizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // For example, with a slop of 16: dx 20 and dy 10 counts as horizontal, while dx
                // 20 and dy 25 is passed to super.
                if (dx > touchSlop && dx > dy) {
                    dragHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHorizontal = false;
                break;
        }
        // This is still reached on DOWN, so SwipeRefreshLayout records its own starting state.
        return super.onInterceptTouchEvent(ev);
    }
}
