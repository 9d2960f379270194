/*
 * Builds a pull-to-refresh list whose data loading is left to subclasses. Construction inflates
 * the layout and adds empty and network-error views to a content container. It also creates the
 * adapter, a Pager and two LayoutCallbacks that share both. A pull, a tap on either state view, or
 * loadData calls refresh, which restarts the pager and goes through requestRefresh; the adapter's
 * load-more footer goes through requestLoadMore. The callbacks then fill the adapter and switch
 * between the list and the state views.
 */
package com.yixia.live.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.live.R;

import java.util.List;

import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;
import tv.garvoza.base.recycler.adapter.RecyclerHolder;
import tv.garvoza.base.recycler.adapter.RecyclerViewHolder;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;

/** 已经封装好的RecycleView
 */
public abstract class PtrRecycleViewLayout<T, Q extends RequestTask> extends FrameLayout {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerItemTypes<T> adapter;
    public FrameLayout contentContainer;
    private View noContentView;
    private View netErrorView;
    private Pager pager;
    private LayoutCallback<T> refreshCallback;
    private LayoutCallback<T> loadMoreCallback;

    protected Q primaryPresenter;
    protected Q secondaryPresenter;
    protected Q refreshRequest;
    protected Q loadMoreRequest;

    public PtrRecycleViewLayout(Context context) {
        super(context);
        onLiveClick();
    }

    public PtrRecycleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onLiveClick();
    }

    public PtrRecycleViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onLiveClick();
    }

    /**
     * Runs from every constructor, before a subclass's own fields are initialized. Overrides of
     * getLayoutId, getNoContentLayout, getNetErrorLayout, getLayoutManager, createAdapter and
     * getPtrPager must therefore not rely on those fields.
     */
    private void onLiveClick() {
        // The inflated layout must contain refresh_view, refresh_content and recycler_view.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_view);
        contentContainer = (FrameLayout) findViewById(R.id.refresh_content);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        noContentView = View.inflate(getContext(), getNoContentLayout(), null);
        netErrorView = View.inflate(getContext(), getNetErrorLayout(), null);

        contentContainer.addView(noContentView);
        contentContainer.addView(netErrorView);

        layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        adapter = createAdapter();
        adapter.setNoMoreLayout(R.layout.foot_no_more);
        recyclerView.setAdapter(adapter);

        // The pager is created before the callbacks because both callbacks hold this same
        // instance; getPtrPager is called only here.
        pager = getPtrPager();
        // type 0 is refresh, type 1 is load more
        refreshCallback = new LayoutCallback<T>(0, pager, this, adapter);
        loadMoreCallback = new LayoutCallback<T>(1, pager, this, adapter);

        //请求刷新数据
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new tv.garvoza.base.view.ultra.RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                refresh();
            }
        });

        adapter.setLoadMoreLayout(R.layout.layout_zhansha_load, new RecyclerItemTypes.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The callback is read through its getter each time, so an override of
                // getLoadMoreCallback takes effect.
                requestLoadMore(pager, getLoadMoreCallback());
            }
        });

        netErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplayClick();
            }
        });

        noContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplayClick();
            }
        });
    }

    public abstract RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     * Lists that page with a PtrPager override refreshData / loadMoreData instead.
     */
    public void requestRefresh(Pager pager, LayoutCallback callback) {
        // Forwarding casts the pager to PtrPager, so a subclass relying on this path must return a
        // PtrPager from getPtrPager; the default returns a plain Pager.
        refreshData((PtrPager) pager, callback);
    }

    public void requestLoadMore(Pager pager, LayoutCallback callback) {
        loadMoreData((PtrPager) pager, callback);
    }

    public void refreshData(PtrPager pager, LoadCallback listener) {
    }

    public void loadMoreData(PtrPager pager, LoadCallback listener) {
    }

    public void loadData() {
        showLoading();
        refresh();
    }

    public void refreshComplete() {
        stopRefresh();
    }

    private void onReplayClick() {
        // A tap on either state view hides them, brings back the list area and requests page 1
        // again.
        contentContainer.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);
        refresh();
    }

    public void refresh() {
        // reset puts the page at 0 and nextPage raises it to 1, so a refresh always asks for page
        // 1. Each successful refresh or non-empty load-more then advances it, so the next
        // load-more asks for page 2.
        pager.reset();
        pager.nextPage();
        requestRefresh(pager, getRefreshCallback());
    }

    public Pager getPtrPager() {
        return new Pager(20);
    }

    public RecyclerItemTypes<T> createAdapter() {
        return new RecyclerItemTypes<T>(getContext()) {
            @Override
            public RecyclerViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
                return PtrRecycleViewLayout.this.createViewHolder(parent, viewType);
            }

            @Override
            public void onBindItemHolder(RecyclerViewHolder holder, int position) {
                // The subclass binding runs before the adapter's own binding, in both bind
                // variants.
                onBindItem(holder, position);
                super.onBindItemHolder(holder, position);
            }

            @Override
            public void onBindItemHolder(RecyclerViewHolder holder, int position, List list) {
                onBindItem(holder, position);
                super.onBindItemHolder(holder, position, list);
            }
        };
    }

    public void onBindItem(RecyclerViewHolder holder, int position) {
        // Only RecyclerHolder instances reach bindViewHolder; other holders get just the adapter's
        // default binding.
        if (holder instanceof RecyclerHolder) {
            bindViewHolder((RecyclerHolder) holder, position);
        }
    }

    public void bindViewHolder(RecyclerHolder holder, int position) {
    }

    public RecyclerItemTypes<T> getAdapter() {
        return adapter;
    }

    public int getLayoutId() {
        return R.layout.layout_ptr_recyclerview_layout;
    }

    public int getNoContentLayout() {
        return R.layout.layout_on_no_content;
    }

    public int getNetErrorLayout() {
        return R.layout.layout_on_error_network;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    public void showLoading() {
        // Shows the list area and hides the container of state views. It is called both before a
        // request and after a refresh that returned items.
        contentContainer.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);
    }

    public void showNoContent() {
        contentContainer.setVisibility(VISIBLE);
        noContentView.setVisibility(VISIBLE);
        netErrorView.setVisibility(GONE);
        refreshLayout.setVisibility(GONE);
    }

    public void showNetError() {
        contentContainer.setVisibility(VISIBLE);
        noContentView.setVisibility(GONE);
        netErrorView.setVisibility(VISIBLE);
        refreshLayout.setVisibility(GONE);
    }

    public void stopRefresh() {
        // refreshComplete is called only while a refresh is running, so calling this when idle
        // does nothing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LayoutCallback<T> getRefreshCallback() {
        return refreshCallback;
    }

    public LayoutCallback<T> getLoadMoreCallback() {
        return loadMoreCallback;
    }

    public void scrollToTopAndRefresh() {
        // Jumps to the top without animation and starts a refresh unless one is already running.
        recyclerView.scrollToPosition(0);
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setPullToRefresh(false);
            refreshLayout.autoRefresh();
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        refreshLayout.setEnabled(canRefresh);
    }

    public PtrClassicFrameLayout getRefreshLayout() {
        return refreshLayout;
    }
}
