/*
 * Links a header view to a RecyclerView so the header slides up as the list scrolls or as the
 * header itself is dragged upward. The header's slide is its scrollY, kept between 0 (fully shown)
 * and slideRange, which is the header height minus a minimum height of 100 dp by default. On first
 * layout the list gets a top padding equal to the header height, and the scroll and touch
 * listeners are attached. When a drag or scroll ends, settle snaps the header to fully expanded or
 * collapsed with an animation, and each header move is reported to the optional
 * OnHeaderSlideListener.
 */
package com.yixia.live.view.publish;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingParent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;

public class HeaderSlide extends FrameLayout implements NestedScrollingParent {
    private View headerView;
    private RecyclerView listView;
    private int minHeightHeader;
    private int slideRange;
    /**
     * Running list scroll position, built from the dy of each onScrolled call; it starts at 0 and
     * is compared with slideRange to decide how far the header follows.
     */
    private int scrollOffset;
    private boolean initialized;
    private ScrollListener scrollListener = new ScrollListener();
    private OnHeaderSlideListener changeListener;

    public HeaderSlide(Context context) {
        super(context);
        initMinHeight();
    }

    public HeaderSlide(Context context, AttributeSet attrs) {
        super(context, attrs);

        initMinHeight();
    }

    public HeaderSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initMinHeight();
    }

    private void initMinHeight() {
        // The minimum is in pixels; a value set later through setMinHeightHeader changes
        // slideRange only at the next layout, where it is recomputed.
        minHeightHeader = DensityUtil.dpToPx(getContext(), 100);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        headerView = findViewById(R.id.photo_publish_header);
        listView = (RecyclerView) findViewById(android.R.id.list);

        slideRange = headerView.getHeight() - minHeightHeader;

        synchronized (HeaderSlide.class) {
            // onLayout runs many times; this flag keeps the listeners and the padding from being
            // added more than once.
            if (!initialized) {
                initialized = true;
                listView.addOnScrollListener(scrollListener);
                listView.setOnTouchListener(new HeaderTouchListener());

                // Padding the list by the full header height makes its first item start just below
                // the expanded header.
                listView.setPadding(0, headerView.getMeasuredHeight(), 0, 0);
                headerView.setOnTouchListener(new SlideTouchListener());
            }
        }
    }

    public void setMinHeightHeader(int headerHeight) {
        minHeightHeader = headerHeight;
    }

    public void expandHeader() {
        // The animation length follows the distance still to travel, here the current scrollY.
        // Re-attaching the drag listener lets the expanded header be pulled up again.
        animateScroll(headerView, headerView.getScrollY(), 0, headerView.getScrollY());

        headerView.setOnTouchListener(new SlideTouchListener());
    }

    public void collapseHeader() {
        animateScroll(headerView, headerView.getScrollY(), slideRange, slideRange - headerView.getScrollY());

        // Removing the drag listener stops drags on a collapsed header.
        headerView.setOnTouchListener(null);

        // When the list has scrolled less than the header height, it is scrolled further by
        // slideRange minus scrollOffset: with slideRange 300 and scrollOffset 120, the list moves
        // 180 px.
        if (headerView.getHeight() > scrollOffset) {
            animateScrollBy(listView, slideRange - scrollOffset, slideRange - headerView.getScrollY());
        }
    }

    public void setOnHeaderSlideChangeListener(OnHeaderSlideListener listener) {
        changeListener = listener;
    }

    private int computeListScrollOffset(RecyclerView listView) {
        // When the first visible child is not adapter position 0, the header height is added to
        // the offset the RecyclerView computes.
        if (listView.getChildAdapterPosition(listView.getChildAt(0)) != 0) {
            return listView.computeVerticalScrollOffset() + headerView.getHeight();
        }

        return listView.computeVerticalScrollOffset();
    }

    private void animateScroll(final View view, int from, int to, int distance) {
        // Duration is 0.7 ms per pixel with a floor of 250 ms: 500 px gives 350 ms, while 200 px
        // gives 140 and so 250.
        int time = (int) (distance * 0.7);
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setTarget(view);
        animator.setDuration(time > 250 ? time : 250).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.scrollTo(0, (int) animation.getAnimatedValue());

                if (changeListener != null) {
                    changeListener.onHeaderScrolled(view, (int)animation.getAnimatedValue());
                }
            }
        });
    }

    private void animateScrollBy(final View view, int by, int distance) {
        int time = (int) (distance * 0.7);
        ValueAnimator animator = ValueAnimator.ofInt(by);
        animator.setTarget(view);
        animator.setDuration(time > 250 ? time : 250).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // last holds the previous animated value, so each frame scrolls only by the change
            // since then and the view moves by the total change over the animation.
            int last = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int now = (int) animation.getAnimatedValue();
                view.scrollBy(0, now - last);
                last = now;
            }
        });
    }

    private void settle() {
        // Half of slideRange splits expand from collapse. A scroll of exactly half leaves the
        // header where it is.
        if (headerView.getScrollY() < slideRange / 2) {
            expandHeader();
        } else if (headerView.getScrollY() > slideRange / 2) {
            collapseHeader();
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Set only when the latest onScrolled moved the header, and cleared when a new drag
         * starts; settle then runs once a scroll that moved the header comes to rest.
         */
        private boolean pendingSettle;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                pendingSettle = false;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingSettle) {
                settle();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            pendingSettle = false;
            if (scrollOffset == Integer.MIN_VALUE) {
                scrollOffset = computeListScrollOffset(recyclerView);
            } else {
                scrollOffset += dy;
            }

            // The header follows the list only while the offset is within slideRange and the
            // header is already partly slid; a fully shown header at scrollY 0 is left alone here.
            if (scrollOffset <= slideRange && headerView.getScrollY() > 0) {
                headerView.scrollTo(0, scrollOffset);

                if (changeListener != null) {
                    changeListener.onHeaderScrolled(headerView, scrollOffset);
                }
                pendingSettle = true;
            }
        }
    }

    /**
     * Forwards list touches that land on the visible part of the header to the header view. The
     * visible bottom is header height minus scrollY: with a 400 px header slid by 100, touches
     * above y 300 go to the header and are consumed. The first forwarded event is preceded by a
     * synthetic down 1 ms earlier, so the header sees a complete gesture. Up or cancel is sent to
     * the header as a cancel and resets that state.
     */
    private class HeaderTouchListener implements OnTouchListener {
        boolean consumed;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                MotionEvent rev = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0);
                headerView.dispatchTouchEvent(rev);
                consumed = false;
            } else if (event.getY() - (headerView.getHeight() - headerView.getScrollY()) < 0) {
                headerView.onTouchEvent(event);

                if (!consumed) {
                    consumed = true;
                    MotionEvent rev = MotionEvent.obtain(event.getDownTime() - 1, event.getEventTime() - 1, MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
                    headerView.dispatchTouchEvent(rev);
                } else {
                    headerView.dispatchTouchEvent(event);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Drags the header up with the finger, with deltaY measured from the down position. A down at
     * y 500 and a move to y 380 give -120, so the header scrolls to 120, capped at slideRange.
     * Downward moves return false. While scrollOffset plus deltaY is not above 0, the list is
     * scrolled by the change in deltaY since the last move. Up or cancel calls settle.
     */
    private class SlideTouchListener implements OnTouchListener {
        private int pointerId;
        private float lastDeltaY;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN: {
                    pointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
                    int index = MotionEventCompat.findPointerIndex(event, pointerId);
                    downY = MotionEventCompat.getY(event, index < 0 ? -1 : index);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int index = MotionEventCompat.findPointerIndex(event, pointerId);
                    if (index >= 0) {
                        // pointerId found
                        int deltaY = (int) (MotionEventCompat.getY(event, index) - downY);
                        if (deltaY <= 0 && slideRange >= v.getScrollY()) {
                            v.scrollTo(0, Math.min(-deltaY, slideRange));

                            if (changeListener != null) {
                                changeListener.onHeaderScrolled(v, v.getScrollY());
                            }

                            if ((scrollOffset + deltaY) <= 0) {
                                listView.scrollBy(0, (int) (lastDeltaY - deltaY));
                            }
                            lastDeltaY = deltaY;
                            break;
                        } else {
                            return false;
                        }
                    } else {
                        // we can just ignore this event
                        return false;
                    }
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settle();
            }

            return true;
        }
    }

    public interface OnHeaderSlideListener {
        void onHeaderScrolled(View headerView, float slideRange);
    }

    /**
     * All nested scrolls are accepted, but the nested callbacks below do nothing and flings are
     * never consumed.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public void onStopNestedScroll(View target) {

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }
}
