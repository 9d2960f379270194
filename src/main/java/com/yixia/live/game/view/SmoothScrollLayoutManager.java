/*
 * Linear layout manager whose smooth scrolls line up the target item's start with the list's
 * start, at a fixed speed. smoothScrollToPosition builds a new scroller for each call from the
 * inner PositionSmoothScroller and overrides its speed.
 */
package com.yixia.live.game.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import tv.garvoza.base.recycler.LinearLayoutManager;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        PositionSmoothScroller scroller = new PositionSmoothScroller(recyclerView.getContext()) {

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics metrics) {
                // Milliseconds per pixel. At 480 dpi this is about 0.21 ms, so a 1000-pixel scroll
                // takes about 208 ms.
                return 100F / metrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    class PositionSmoothScroller extends LinearSmoothScroller {

        public PositionSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Ignores snapPreference and always aligns the starts. A target with viewStart 300 and
            // boxStart 0 gives -300, moving it 300 pixels toward the start.
            return (boxStart - viewStart);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Only defers to the default; the anonymous subclass above supplies the speed actually
            // used.
            return super.calculateSpeedPerPixel(displayMetrics);
        }
    }
}
