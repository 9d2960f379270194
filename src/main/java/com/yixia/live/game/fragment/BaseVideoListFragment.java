/*
 * Runs a scrolling video feed and starts playback on its own. Subclasses supply the adapter and
 * loadData, and this class wires up pull-to-refresh, load-more and taps on the empty and error
 * views. It switches between the list and three full-size state views stacked in one overlay
 * container. When the list stops scrolling, or lays out with no active controller, the first
 * visible child whose player is shown from its top edge for more than half its height starts from
 * zero. The play URLs around it are then handed to a preloader on a background executor. Lifecycle
 * callbacks forward resume, pause and destroy to the shared VideoManager, and EventBus events
 * update the followed-id set or hide the header while a detail video is open.
 */
package com.yixia.live.game.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import chuangyuan.ycj.videolibrary.cache.VideoPreloader;
import chuangyuan.ycj.videolibrary.video.VideoManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.ali.auth.third.core.context.KernelContext;
import com.yixia.live.R;
import com.yixia.live.callback.VideoCallback;
import com.yixia.live.game.view.SmoothScrollLayoutManager;
import com.yixia.live.utils.IdSet;
import com.yixia.live.video.VideoEventHandler;
import com.yixia.live.video.view.BaseVideoItemView;
import com.yixia.live.view.recycleview.loadmore.BaseRecyclerAdapter;
import com.yixia.live.view.recycleview.loadmore.LoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.listener.AnimatorEndListener;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.bean.VideoBean;

/**
 * 视频列表
 */

public abstract class BaseVideoListFragment extends BaseFragment {


    /**
     * Built by createAdapter in initView; setListener and every show method use it, so initView
     * must run before them.
     */
    protected BaseRecyclerAdapter adapter;

    protected RecyclerView recyclerView;

    protected PtrClassicFrameLayout refreshLayout;

    protected SmoothScrollLayoutManager layoutManager;

    private RelativeLayout otherContainer;

    private View noContentView, loadingView, networkErrorView;

    private VideoEventHandler videoHelper;

    /**
     * Set false in onResume and true in onPause; the layout-change listener checks it so a
     * relayout while paused does not start playback.
     */
    private boolean paused;

    /**
     * Cleared at the start of every onPause; subclasses can add subscriptions here that should end
     * when the fragment pauses.
     */
    protected io.reactivex.disposables.CompositeDisposable pauseDisposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Holds the preload subscriptions; preloadAround clears it before queuing a new window, and
     * onDestroy clears it again.
     */
    protected io.reactivex.disposables.CompositeDisposable preloadDisposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Static, so one value is shared by every instance; it is passed to VideoManager.onPause.
     */
    public static boolean autoPlay = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // register only if not registered yet
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected String setTitle() {
        return null;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The adapter has to exist before VideoEventHandler is built, because the handler is given
        // it.
        adapter = createAdapter();
        adapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // ScrollPositionTracker reads the first and last visible positions from this manager to
        // size its autoplay scan.
        layoutManager = new SmoothScrollLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // Unregistered in onDestroy.
        videoHelper = new VideoEventHandler(getContext(), recyclerView, adapter);
    }

    protected abstract BaseRecyclerAdapter createAdapter();

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        otherContainer = (RelativeLayout) rootView.findViewById(R.id.other_container);

        // The views are inflated without a parent, then added full size to otherContainer; the
        // show methods choose which one is visible.
        noContentView = View.inflate(getContext(), getNoContentLayout(), null);
        networkErrorView = View.inflate(getContext(), getNetworkErrorLayout(), null);
        loadingView = View.inflate(getContext(), getLoadingLayout(), null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        otherContainer.addView(noContentView, lp);
        otherContainer.addView(networkErrorView, lp);
        otherContainer.addView(loadingView, lp);

    }

    @Override
    protected void setListener() {

        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                View recyclerView = frame.findViewById(android.R.id.list);
                return recyclerView != null && !ViewCompat.canScrollVertically(recyclerView, -1);
            }
        });

        adapter.setLoadMoreListener(new LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Passes false so the subclass appends the next page rather than replacing the
                // data.
                loadData(false);
            }
        });

        adapter.setVideoCallback(new VideoCallback() {
            @Override
            public void onVideoSelected(int position, VideoBean videoBean) {
                onVideoItemClick(position, videoBean);
            }

            @Override
            public void onPageSelected(int position) {
                // Targets the row after the selected page, shifted past the headers: with one
                // header and position 2 it scrolls to adapter position 4.
                recyclerView.smoothScrollToPosition(adapter.getHeaderCount() + position + 1);
            }
        });

        recyclerView.addOnScrollListener(new ScrollPositionTracker());
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Checks only child 0 (pageCount 1), and only when no controller is active and the
                // fragment is not paused, so a relayout never interrupts a playing video.
                if (VideoManager.getInstance().getCurrentController() == null && !paused) {
                    autoPlayVisibleVideo(recyclerView, 1);
                }
            }
        });

        // The error view and the empty view both call reload, which shows loading and fetches from
        // scratch.
        networkErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });

        noContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /**
     * Empty by default; subclasses override it to react to a tapped video.
     */
    protected void onVideoItemClick(int position, VideoBean videoBean) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility hint follows the lifecycle: true here and false in onPause.
        setUserVisibleHint(true);
        VideoManager.getInstance().onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        // Pending pause-scoped work is dropped before the base class and the player are paused.
        pauseDisposables.clear();
        super.onPause();
        setUserVisibleHint(false);
        VideoManager.getInstance().onPause(autoPlay);
        paused = true;

    }

    @Override
    public void onDestroy() {
        preloadDisposables.clear();
        super.onDestroy();
        // Balances the registration in onCreate; the video handler and the shared VideoManager are
        // released after it.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        videoHelper.unregister();
        VideoManager.getInstance().onDestroy();
    }


    /**
     * 无内容布局
     */
    public int getNoContentLayout() {
        return R.layout.layout_on_no_content;
    }

    /**
     * 网络错误布局
     */
    public int getNetworkErrorLayout() {
        return R.layout.layout_on_error_network;
    }

    /**
     * loading 布局
     */
    public int getLoadingLayout() {
        return R.layout.layout_loading;
    }

    /**
     * 滚动到顶部并且刷新
     */
    public void scrollToTopAndRefresh() {
        // Jumps to the top without animation; if a refresh is already running, no second refresh
        // is started.
        recyclerView.scrollToPosition(0);
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setPullToRefresh(false);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        // The loading, empty and error states all turn load-more off; showContent does not turn it
        // back on, so the caller decides when to allow it again.
        adapter.setLoadMoreEnabled(false);
        otherContainer.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示内容
     */
    public void showContent() {
        otherContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示无内容
     */
    public void showNoContent() {
        adapter.setLoadMoreEnabled(false);
        otherContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * 显示网络错误
     */
    public void showNetworkError() {
        adapter.setLoadMoreEnabled(false);
        otherContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    public void refreshContentState() {

        // Any count above zero reported by the adapter shows the list; zero shows the empty view.
        if (adapter.getItemCount() > 0) {
            showContent();
        } else {
            showNoContent();
        }

    }

    private void reload() {
        showLoading();
        // The data list is cleared only when there is one, and the adapter is notified so stale
        // rows disappear before the refresh load replaces them.
        if (adapter.getData() != null) {
            adapter.getData().clear();
        }
        adapter.notifyDataSetChanged();
        loadData(true);
    }

    protected abstract void loadData(boolean isRefresh);

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 10 with an OK result. The extras carry whether playback ended, the
        // playback position, and the list position (-1 when absent).
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            boolean isEnd = data.getBooleanExtra("isEnd", false);
            long currPosition = data.getLongExtra("currPosition", 0);
            int pos = data.getIntExtra("position", -1);
            // Playback resumes inline only if the video did not end and the row is found and is a
            // BaseVideoItemView; the lookup returns null when the row's view cannot be found.
            if (!isEnd && pos != -1 && adapter.getItemView(recyclerView, pos) != null && adapter.getItemView(recyclerView, pos) instanceof BaseVideoItemView) {
                BaseVideoItemView itemView = (BaseVideoItemView) adapter.getItemView(recyclerView, pos);
                itemView.getStandardVideoController().setPosition(currPosition);
                itemView.getStandardVideoController().startPlayer();
            }
        }
    }

    /**
     * 自动播放当前容器中可视的视频
     */
    private void autoPlayVisibleVideo(RecyclerView recyclerView, int pageCount) {

        // Indexes are child order on screen, not adapter positions. A qualifying child that is
        // already playing is skipped and the scan goes on.
        for (int i = 0; i < pageCount; i++) {
            if (recyclerView != null && recyclerView.getChildAt(i) != null) {
                if (recyclerView.getChildAt(i) instanceof BaseVideoItemView) {
                    BaseVideoItemView videoItemView = (BaseVideoItemView) recyclerView.getChildAt(i);
                    VideoPlayerView surfaceView = videoItemView.getPlayerView();
                    if (videoItemView != null && surfaceView != null) {
                        Rect rect = new Rect();
                        surfaceView.getLocalVisibleRect(rect);
                        int videoHeight = surfaceView.getHeight();
                        // The player's top edge must be unclipped and more than half its height
                        // shown. With a height of 400, a visible rect of 0 to 250 plays, while 0
                        // to 180 does not.
                        if (rect.top == 0 && rect.bottom > videoHeight / 2) {
                            if (!videoItemView.getStandardVideoController().isPlaying()) {

                                // Preloads the neighbours before starting, then restarts this
                                // video from zero.
                                preloadAround(videoItemView.getVideoBean().getPosition());
                                videoItemView.getStandardVideoController().seekTo(0);
                                videoItemView.getStandardVideoController().startPlayer();

                                // Returns after the first start, so each call starts at most one
                                // video.
                                return;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * onScrolled keeps visibleCount current, and the idle state uses it as the number of children
     * to scan. Before the first scroll the count is 0, so idle does nothing. For positions 3 to 5
     * the count is 3.
     */
    private class ScrollPositionTracker extends RecyclerView.OnScrollListener {
        private int firstVisiblePosition;
        private int lastVisiblePosition;
        private int visibleCount;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state acts; dragging and settling are ignored, so nothing starts while
            // the list is moving.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    autoPlayVisibleVideo(recyclerView, visibleCount);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            visibleCount = lastVisiblePosition - firstVisiblePosition + 1;
        }
    }

    /**
     * 关注状态变化后刷新列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {
        // Events with no member id, or a non-positive one, are ignored.
        if (event == null || event.getMember() <= 0) {
            return;
        }
        // A focus value of 1 or 2 adds the member to the shared id set, and any other value
        // removes it.
        if (event.getFocus() == 1 || event.getFocus() == 2) {
            IdSet.getInstance().addId(event.getMember());
        } else {
            IdSet.getInstance().removeId(event.getMember());
        }

        if (adapter != null) {
            // A full refresh makes every row read the updated id set again.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 大图出现，收起标题栏
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDetailVideoShow(com.yixia.live.bean.DetailVideoShowEvent event) {
        // On open, a negative offset scrolls the list by that amount; scrolling and refresh are
        // then turned off while the header fades out over 200 ms and is hidden at the end.
        if (event.ismOpen()) {
            if (event.getmY() < 0) {
                recyclerView.scrollBy(0, event.getmY());
            }
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(false);
            refreshLayout.setEnabled(false);
            refreshLayout.setHorizontalFadingEdgeEnabled(false);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView.findViewById(com.yixia.live.R.id.head), "Alpha", 1f, 0f).setDuration(200);
            objectAnimator.start();
            objectAnimator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootView.findViewById(com.yixia.live.R.id.head).setVisibility(View.GONE);
                }
            });
        } else {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(true);
            // On close, scrolling and refresh are turned back on; the header is made visible at
            // once and fades in from transparent.
            refreshLayout.setEnabled(true);
            refreshLayout.setHorizontalFadingEdgeEnabled(true);
            ObjectAnimator.ofFloat(rootView.findViewById(com.yixia.live.R.id.head), "Alpha", 0f, 1f).setDuration(200).start();
            rootView.findViewById(com.yixia.live.R.id.head).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 预加载当前位置前后的视频
     */
    private void preloadAround(int position) {

        // Earlier preloads are cancelled, so only the window around the newest position stays
        // queued.
        preloadDisposables.clear();
        for (int i = -3; i <= 3; i++) {
            // The window is position -3 to +3, kept at or above 0 and below itemCount - 2. At
            // position 1 with 10 items it covers 0 to 4; at position 8 it covers 5 to 7.
            if (position + i >= 0 && position + i < adapter.getItemCount() - 2) {
                // Observable.just takes the URL when this line runs, and observeOn hands it to a
                // thread from KernelContext.executorService, so preloading runs off the main
                // thread.
                io.reactivex.disposables.Disposable subscribe = io.reactivex.Observable.just(((VideoBean) adapter.getData().get(position + i)).getPlayLinkUrl())
                        .observeOn(io.reactivex.schedulers.Schedulers.from(KernelContext.executorService))
                        .subscribe(new io.reactivex.functions.Consumer<String>() {
                            @Override
                            public void accept(String videoUrl) throws Exception {
                                VideoPreloader
                                        .getInstance(getContext().getApplicationContext())
                                        .preload(videoUrl);
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });

                preloadDisposables.add(subscribe);
            }
        }

    }

}
