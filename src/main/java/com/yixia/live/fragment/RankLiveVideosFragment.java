/*
 * Shows ranked live streams in a two-column grid, with an optional banner header, and loads them
 * through RankLiveVideosRequest. Loads start from checkNetworkAndLoad, which is reached by
 * pull-to-refresh, by scrollToTopAndRefresh, by a CityRefreshTimer callback while the fragment is
 * resumed and visible, and by onResume when the last load is over 30 seconds old. requestList
 * starts a request only while the request field is null, and the result handler sets it back to
 * null after rebuilding the adapter items, the banner and the list or placeholder visibility.
 * Follow events from EventBus, registered between onCreate and onDestroy, patch the follow flag of
 * matching items in place.
 */
package com.yixia.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.RankLiveAdapter;
import com.yixia.live.bean.RankLiveResponseBean;
import com.yixia.live.api.RankLiveVideosRequest;
import com.yixia.live.utils.CityRefreshTimer;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.banner.VideoBannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.util.DeviceUtil;

/**
 * 热直播
 *
 */
public class RankLiveVideosFragment extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout contentLayout;
    private RankLiveAdapter adapter;
    private View noNetworkView;
    /**
     * Exists only between onResume and onPause; onPause stops it and nulls it, so the next
     * onResume starts a fresh timer.
     */
    private CityRefreshTimer networkWatcher;
    /**
     * Time of the last finished load in milliseconds, stamped on success and failure alike.
     * Starting at 0 makes the first onResume load, since the difference from the current time is
     * then far above 30000.
     */
    private long lastLoadTime = 0;
    /**
     * Non-null while a list request is pending; requestList does nothing until handleResult clears
     * it.
     */
    private RequestTask request;
    private String categoryId = "217";
    /**
     * Holds the last response that came back successful and non-null; a failed load leaves the
     * previous one here.
     */
    private RankLiveResponseBean rankResponse;
    //1包含banner
    private int bannerState ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two, onEventForFollow receives
        // FollowEventBean posts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_list_swipe_header;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.refresh_content);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        // Two columns; the span lookup from createGridLayoutManager widens the banner and header
        // rows to the full width.
        recyclerView.setLayoutManager(createGridLayoutManager(2));
        // Inflated once and reused; checkNetworkAndLoad attaches it to contentLayout only when
        // that layout has no children.
        noNetworkView = View.inflate(context, R.layout.view_menu_no_network, null);
    }

    @Override
    protected void initData() {
        adapter = new RankLiveAdapter(context);
        adapter.setNoMoreThreshold(5);
        // Load-more stays off; handleResult turns it off again after each load, so only the page-0
        // request fills the list.
        adapter.setLoadMoreEnabled(false);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null item leaves the click without effect.
                LiveBean bean = adapter.getItem(position);
                if (bean != null) {
                    LiveNavigator.openLiveByType(context, bean);
                }
            }
        });

        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                checkNetworkAndLoad();
                UmengUtil.reportToUmengByType(context, "HotRefresh", "HotRefresh");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list is at its top and cannot scroll further
                // up; below API level 14 its scrollY must also be 0 or less. If the list view is
                // not found, no refresh starts.
                View view = frame.findViewById(android.R.id.list);
                if (view != null) {
                    return Build.VERSION.SDK_INT < 14
                            ? !ViewCompat.canScrollVertically(view, -1) && view.getScrollY() <= 0
                            : !ViewCompat.canScrollVertically(view, -1);
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 检测网络连接, 接着加载数据
     */
    private void checkNetworkAndLoad() {
        // When online, a refresh load starts. When offline, the spinner is stopped, the grid is
        // hidden and the no-network view is shown in contentLayout.
        if (DeviceUtil.isNetworkAvailable(context)) {
            requestList(true);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            recyclerView.setVisibility(View.GONE);
            // The child check keeps repeated offline attempts from adding noNetworkView more than
            // once.
            if (contentLayout.getChildCount() == 0) {
                contentLayout.addView(noNetworkView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (networkWatcher == null) {
            // The timer callback loads only while getUserVisibleHint reports this fragment as
            // visible, so a hidden page does not reload on each tick.
            networkWatcher = new CityRefreshTimer().start(new CityRefreshTimer.RefreshCallback() {
                @Override
                public void onRefresh() {
                    if (getUserVisibleHint()) {
                        checkNetworkAndLoad();
                    }
                }
            });
        }
        // 30 * 1000L is 30 seconds in milliseconds: resuming 45 s after the last load reloads,
        // while resuming after 10 s keeps the current list.
        if (System.currentTimeMillis() - lastLoadTime > 30 * 1000L) {
            checkNetworkAndLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (networkWatcher != null) {
            networkWatcher.stop();
            networkWatcher = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. It changes the follow flag on matching items in place and calls
     * no notify, so rows show the new state on their next bind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {
        if (adapter != null && event != null) {
            for (LiveBean bean : adapter.getItems()) {
                if (bean.getMemberid() == event.getMember()) {
                    bean.setIsfocus(event.getFocus());
                }
            }
        }
    }

    /**
     * The synchronized method and the null check on request make a second call return without a
     * new request while one is pending. withFocus true marks a refresh: the adapter is cleared
     * when the result arrives and no de-duplication is done.
     */
    private synchronized void requestList(final boolean withFocus) {
        if (request == null) {
            request = new RankLiveVideosRequest() {
                @Override
                public void onFinish(boolean success, String message, RankLiveResponseBean response) {
                    handleResult(success, message, (RankLiveResponseBean) response);
                }

                @Override
                public void onRequestResult(String result) {
                    super.onRequestResult(result);
                    // Runs after the parent has parsed result into responseBean. For a non-refresh
                    // load with result code 1, it drops each incoming item whose scid matches one
                    // already in the adapter. The loop walks backwards so that removing index i
                    // does not shift the entries still to be checked; items with a null scid are
                    // kept.
                    if (!withFocus && responseBean != null && responseBean.getResult() == 1
                            && responseBean.getData() != null && responseBean.getData().getList() != null) {
                        //去掉列表中已有的直播
                        for (int i = responseBean.getData().getList().size() - 1; i >= 0; i--) {
                            LiveBean bean = (LiveBean) responseBean.getData().getList().get(i);
                            for (LiveBean liveBean : adapter.getItems()) {
                                if (bean.getScid() != null && bean.getScid().equals(liveBean.getScid())) {
                                    responseBean.getData().getList().remove(i);
                                }
                            }
                        }
                    }
                }

                public void handleResult(boolean success, String message, RankLiveResponseBean responseBean) {
                    // Stamped on every result, failed ones included, so the 30-second check in
                    // onResume counts from either.
                    lastLoadTime = System.currentTimeMillis();
                    if (withFocus) { //refresh
                        adapter.clearItems();
                    }
                    if (success && responseBean != null) {
                        RankLiveVideosFragment.this.rankResponse = responseBean;
                    }
                    // The banner follows the sliders of any non-null response, even a failed one.
                    // bannerState mirrors this for the span lookup, and a null header removes a
                    // banner left from the previous load.
                    if(responseBean!=null && responseBean.getSliders()!=null){
                        bannerState = 1;
                        VideoBannerView bannerView = new VideoBannerView(context);
                        bannerView.setBeans(responseBean.getSliders());
                        adapter.setHeaderView(bannerView);
                    }else{
                        bannerState = 0;
                        adapter.setHeaderView(null);
                    }
                    // Only a successful, non-empty list shows the grid; a failure or an empty list
                    // shows contentLayout and toasts the message instead.
                    if (success && responseBean != null && responseBean.getList() != null && !responseBean.getList().isEmpty()) {
                        contentLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setItems(responseBean.getList());
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        ToastUtil.show(context, message);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setLoadMoreEnabled(false);
                    // Clearing request lets the next requestList call start a new request.
                    request = null;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                }
            }.requestPage(0, withFocus);
        }
    }

    /**
     * Jumps to the top and, unless a refresh is already running, asks the refresh layout to
     * refresh on its own, which goes through the same PtrHandler as a manual pull.
     */
    public void scrollToTopAndRefresh() {
        recyclerView.scrollToPosition(0);
        if(!refreshLayout.isRefreshing()) {
            refreshLayout.setPullToRefresh(false);
            refreshLayout.autoRefresh();
            UmengUtil.reportToUmengByType(context, "HotTabRefresh", "HotTabRefresh");
        }
    }

    /**
     * rowCount is used as the span count, which is the number of columns in the grid.
     */
    private GridLayoutManager createGridLayoutManager(final int rowCount) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, rowCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //如果是热门有推荐位,Banner占满一行
                if(position == 0 && bannerState == 1){
                    return layoutManager.getSpanCount();
                }else if (adapter.isHeader(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        return layoutManager;
    }
}
