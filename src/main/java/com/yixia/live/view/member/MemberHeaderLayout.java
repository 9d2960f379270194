/*
 * Coordinates a RecyclerView with a header and a taller background behind it. Scrolling the list
 * slides the header up until only minHeaderHeight shows. Pulling down past the list's top drags
 * the list, header and refresh indicator down, and releasing far enough starts a refresh. The
 * header, background, list, refresh layout and listener must be set through the setters before the
 * first layout or scroll, because onLayout and the scroll callbacks use them directly. The
 * header's position is held in headerOffset, list scrolling in scrollOffset and the pull in
 * pullDistance, which stays zero or negative.
 */
package com.yixia.live.view.member;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.yixia.live.R;

import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.util.ScreenUtil;

public class MemberHeaderLayout extends FrameLayout implements NestedScrollingParent {
    // RecyclerView view
    private RecyclerView recyclerView;
    // RecyclerView 当前的布局
    protected LayoutManagerType layoutManagerType;

    // View 显示在 RecyclerView 上
    private View headerView;
    /**
     * Each time the header is moved, this view is placed heightDiff above it, so their bottom
     * edges line up.
     */
    private View backgroundView;
    private View refreshView;
    private View refreshIcon;
    // Header下滑时，留下一点显示的高度
    private int minHeaderHeight;
    // Header 距离顶端的距离
    private int headerOffset;
    // Recycler 滚动的距离
    private int scrollOffset;

    // 刷新监听
    private RefreshListener refreshListener;
    // 背景与 Header 的高度差
    private int heightDiff;
    // 下拉位移
    private int pullDistance;

    /**
     * While true, the pull and pre-scroll handlers do nothing, so the list cannot be dragged down
     * again until setRefresh(false).
     */
    private boolean isRefreshing;
    /**
     * onScrolled skips its scrollOffset and header updates while this is set.
     */
    private boolean isLayouting;
    // 是否处于平稳状态
    private boolean idle;
    // 删除模式
    private boolean isDeleteModel;
    // 是否已完成首次布局定位
    private boolean hasLaidOut;

    /**
     * RecyclerView 布局类型
     */
    public enum LayoutManagerType {
        LINEAR,
        GRID
    }

    public MemberHeaderLayout(Context context) {
        super(context);
        initView(context);
    }

    public MemberHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public MemberHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        idle = true;
    }

    public void setDeleteModel(boolean deleteModel) {
        isDeleteModel = deleteModel;
    }

    public void setLayoutManagerType(MemberHeaderLayout.LayoutManagerType layoutManagerType) {
        this.layoutManagerType = layoutManagerType;
    }

    /**
     * heightDiff is recomputed on every layout, and headerOffset is then reapplied to the header
     * and background; on the first pass this happens even at 0. In delete mode a header raised
     * further than the list is scrolled is brought back: headerOffset -300 with a list offset of
     * 120 becomes -120.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        heightDiff = backgroundView.getMeasuredHeight() - headerView.getMeasuredHeight();
        if (headerOffset != 0 || !hasLaidOut) {
            headerView.setY(headerOffset);
            backgroundView.setY(headerOffset - heightDiff);
            hasLaidOut = true;
        }
        if(isDeleteModel && headerOffset < -recyclerView.computeVerticalScrollOffset()){
            headerOffset = -recyclerView.computeVerticalScrollOffset();
            headerView.setY(headerOffset);
            backgroundView.setY(headerOffset - heightDiff);
        }
        isLayouting = true;
        if(scrollOffset+getMeasuredHeight() < recyclerView.getMeasuredHeight()){
            scrollOffset = recyclerView.getMeasuredHeight() - ScreenUtil.getDisplayMetrics(getContext()).heightPixels;
        }
        isLayouting = false;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setBackground(View backgroundView) {
        this.backgroundView = backgroundView;
    }

    /**
     * Each call adds another scroll listener to the list. That listener tracks scrolling for the
     * header and triggers load-more.
     */
    public void setRecyclerView(RecyclerView myRecyclerView) {
        this.recyclerView = myRecyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /** 暂停加载更多 */
            private boolean isReachEnd;
            /** 预加载阈值 */
            private int loadThreshold = 5;
            /** Load Call 次数 */
            private int loadCount = 0;
            /** 上次的 item 数量 */
            private int lastItemCount = 0;
            /** 上次 load 次数 */
            private int lastLoadCount = 0;
            /** 最后一个可见 View */
            private int lastVisiblePosition;

            // This uses the last visible position recorded by onScrolled, which is 0 before the
            // first scroll. With 20 items, position 15 gives 15 + 5 >= 20 and calls onLoadMore,
            // while position 14 does not.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                /** 内容删除 */
                if (itemCount < lastItemCount) {
                    loadCount = lastLoadCount;
                    lastItemCount = itemCount;
                    if(itemCount == 0) isReachEnd = true;
                }
                /** 内容增加 */
                if(isReachEnd && itemCount > lastItemCount){
                    isReachEnd = false;
                    lastItemCount = itemCount;
                }
                if(!isReachEnd && lastVisiblePosition + loadThreshold >= itemCount){
                    loadCount++;
                    refreshListener.onLoadMore();
                }

            }

            // In delete mode scrollOffset is read from the list's computed offset instead of being
            // summed from dy. dy, positive when content moves up, then moves the header through
            // setOffsetTop.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLayouting) {
                    if(isDeleteModel){
                        scrollOffset = recyclerView.computeVerticalScrollOffset();
                    }else {
                        scrollOffset += dy;
                    }
                    setOffsetTop(dy);
                }
                // layoutManagerType must be set, and the manager must be the matching tv.garvoza
                // type, or this throws.
                switch (layoutManagerType){
                    case LINEAR:
                        lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        break;
                    case GRID:
                        lastVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        break;
                }
            }


        });
    }

    public void setMinHeightHeader(int minHeight) {
        this.minHeaderHeight = minHeight;
    }

    public void setMemberRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {

        void onRefreshStart();

        void onHeaderShown();

        void onRefreshCancel();

        void onLoadMore();

        void onScrollEnd();

    }

    public void setRefreshLayout(View refreshLayout) {
        this.refreshView = refreshLayout;
        this.refreshIcon = refreshLayout.findViewById(R.id.refresh_iv);
    }

    /**
     * Shows the indicator by animating it to y = heightDiff, or hides it one indicator-height
     * above the top. Starting a refresh reports both onRefreshStart and onHeaderShown.
     */
    public void setRefresh(boolean refresh) {
        isRefreshing = refresh;
        animateViewY(refreshView, refresh ? heightDiff : -refreshView.getHeight());
        if (!refresh) {
            refreshListener.onRefreshCancel();
            refreshIcon.clearAnimation();
        } else {
            refreshListener.onRefreshStart();
            refreshListener.onHeaderShown();
            startRefreshAnimation();
        }
    }

    /**
     * 接受所有嵌套滚动
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        // Do Nothing
    }

    /**
     * 松手时回弹，下拉超过阈值则开始刷新
     *
     * @param target
     */
    @Override
    public void onStopNestedScroll(View target) {
        // Only a release that leaves the list pulled down is settled here. A pull past 90% of
        // heightDiff starts a refresh: with heightDiff 200, a pullDistance of -181 refreshes and
        // -180 does not.
        if (!isRefreshing && pullDistance < 0) {
            animateViewY(recyclerView, 0);
            animateViewY(headerView, 0);
            animateViewY(backgroundView, -heightDiff);

            if (Math.abs(pullDistance) > heightDiff * 0.9) {
                refreshListener.onRefreshStart();
                isRefreshing = true;
                startRefreshAnimation();
            }
            if (!isRefreshing) {
                animateViewY(refreshView, -refreshView.getHeight());
                refreshListener.onRefreshCancel();
            }
            pullDistance = 0;
        } else {
            // Any other release, including one during a refresh, reports onScrollEnd.
            refreshListener.onScrollEnd();
        }
        idle = true;
    }

    /**
     * 向下拉时，用 child 未消费的距离移动列表和 Header
     *
     * @param target       作用于事件最底层的View
     * @param dxConsumed    child已经消费的X
     * @param dyConsumed    child已经消费的Y
     * @param dyUnconsumed target没有消费的Y
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // toUseUp is the pull room left; with heightDiff 200 and pullDistance -50 it is 151. A
        // larger step is cut to -toUseUp, and only half is added. So dyUnconsumed -40 makes
        // pullDistance -70, while -200 is cut to -151 and adds -75.
        int toUseUp = heightDiff + pullDistance + 1;
        if (!isRefreshing && dyUnconsumed < 0 && toUseUp > 0) {
            int dis = dyUnconsumed;
            if (toUseUp + dyUnconsumed <= 0) {
                dis = -toUseUp;
            }
            pullDistance += dis / 2;
            recyclerView.setY(-pullDistance);
            headerView.setY(-pullDistance);
            backgroundView.setY(-pullDistance - heightDiff);
            updateRefreshView(heightDiff, -pullDistance);
            refreshListener.onHeaderShown();
            idle = false;
        }
    }

    /**
     * 已下拉时，先用向上的滚动收回下拉位移
     *
     * @param target
     * @param dx
     * @param dy
     * @param consumed 我们自己设定的消耗值(一般为dy)
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward motion first takes back the pull: with pullDistance -30 and dy 50, dis is cut to
        // 30 and the pull ends at 0. The whole dy is reported as consumed, so the list does not
        // scroll the 20 left over in that step.
        if (!isRefreshing && dy > 0 && pullDistance < 0) {
            int dis = dy;
            if (pullDistance + dy > 0) {
                dis = -pullDistance;
            }
            pullDistance += dis;
            recyclerView.setY(-pullDistance);
            headerView.setY(-pullDistance);
            backgroundView.setY(-pullDistance - heightDiff);
            consumed[1] = dy;
            idle = false;
            updateRefreshView(heightDiff, -pullDistance);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    /**
     * 未处于平稳状态时拦截 fling
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning true takes the fling while a pull is in progress, so the list does not fling
        // out of a drag-down.
        return !idle;
    }

    /**
     * 该方法本质上还是Header与Recycler滚动的距离之间操作
     *
     * @param offset 滑动距离
     */
    private void setOffsetTop(int offset) {
        // The header can rise by its height minus minHeaderHeight, and dis is the room still left.
        // With height 400, minimum 100 and headerOffset -250, dis is 50, so an upward offset of 80
        // moves the header only to -300.
        int dispalyedTopHeight = headerView.getHeight() - minHeaderHeight;
        // 滚动时-Header的效果(使Header和Recycler之间保持统一)
        int dis = dispalyedTopHeight + headerOffset;
        if (offset > 0 && dis > 0) {
            if (dis <= offset) {
                headerOffset += -dis;
            } else {
                headerOffset += -offset;
            }
            headerView.setY(headerOffset);
            backgroundView.setY(headerOffset - heightDiff);
        }
        // The header comes back down only once scrollOffset is no more than its hidden amount.
        // With offset -40, headerOffset -300 becomes -260, while headerOffset -20 stops at 0.
        if (offset < 0 && -headerOffset>= scrollOffset && headerOffset < 0) {
            if (headerOffset < offset) {
                headerOffset += -offset;
            } else {
                headerOffset += -headerOffset;
            }
            headerView.setY(headerOffset);
            backgroundView.setY(headerOffset - heightDiff);
        }
    }

    private void animateViewY(View view, int target) {
        ObjectAnimator
                .ofFloat(view, "y", target)
                .setDuration(350)
                .start();
    }

    /**
     * The indicator's bottom edge is placed at offset, and the icon turns one degree per pixel of
     * offset.
     */
    private void updateRefreshView(int diff, int offset) {
        refreshView.setY(offset - refreshView.getHeight());
        refreshIcon.setRotation(offset);
    }

    private void startRefreshAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.red_progress);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        refreshIcon.startAnimation(anim);
    }
}
