/*
 * Shows a two-column grid of live items for a topic filter, loaded in pages from
 * TopicNewLivesRequest with a location cursor. Pull-to-refresh restarts from location -1 and
 * clears the list, while reaching the end appends the next page from the cursor the previous reply
 * returned. Only one request runs at a time: the request field stays set until its result is
 * handled, and loadData does nothing while it is non-null. Tapping an item opens it through
 * LiveNavigator, and an empty list shows a placeholder view.
 */
package com.yixia.live.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.BackHandler;
import com.yixia.live.adapter.TopicDetailAdapter;
import com.yixia.live.api.TopicNewLivesRequest;
import com.yixia.live.utils.LiveNavigator;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;

/**
 * 话题详情display
 *
 */
public class TopticDetailedNewFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TopicDetailAdapter adapter;
    private PtrClassicFrameLayout refreshView;
    private LinearLayout noFriendsView;

    /**
     * Non-null while a page load is in flight; cleared at the end of the result handler so the
     * next loadData can start.
     */
    private RequestTask request;

    /**
     * Paging cursor sent with each query; -1 is the value used for a fresh load, and each
     * successful reply replaces it with the location it returns.
     */
    private int location = -1;
    private String filterKey, filterValue;

    @Nullable
    private BackHandler hostCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement BackHandler leaves hostCallback null, which turns off
            // the back check in the refresh handler.
            hostCallback = (BackHandler) context;
        } catch (ClassCastException e) {
            hostCallback = null;
        }
    }

    /**
     * Only usable after findView has set refreshView.
     */
    public void setRefreshEnabled(boolean isRefreshEnabled) {
        refreshView.setEnabled(isRefreshEnabled);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.activity_toptic_detailed;
    }

    @Override
    protected void findView() {
        refreshView = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        noFriendsView = (LinearLayout) rootView.findViewById(R.id.no_friends);
    }

    @Override
    protected void initView() {
        // The adapter must already exist here, so initData has to run before initView.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        loadData(true);
    }

    @Override
    protected void initData() {
        setFilter(filterKey, filterValue);
        adapter = new TopicDetailAdapter(context);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LiveBean model = adapter.getItem(position);
                if (model != null) {
                    LiveNavigator.openLive(context, model);
                }
            }
        });
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean canRefresh = false;
                if (super.checkCanDoRefresh(frame, content, header) && hostCallback != null
                        && hostCallback.handleBack()) {
                    setRefreshEnabled(false);
                } else {
                    canRefresh = super.checkCanDoRefresh(frame, content, header);
                }
                return canRefresh;
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    public void setFilter(String key, String value) {
        filterKey = key;
        filterValue = value;
    }

    /**
     * A call made while a request is in flight is dropped, including a refresh, so the location
     * reset only happens when no load is running.
     */
    public synchronized void loadData(boolean refresh) {
        if (request == null) {
            if (refresh) location = -1;
            request = new TopicNewLivesRequest() {
                @Override
                public void onFinish(boolean isSuccess, String message, ResponseDataBean<LiveBean> data) {
                    handleResult(isSuccess, message, (ResponseDataBean<LiveBean>) data);
                }

                public void handleResult(boolean isSuccess, String message, ResponseDataBean<LiveBean>
                        responseDataBean) {
                    if (refreshView.isRefreshing()) {
                        refreshView.refreshComplete();
                    }
                    // More pages are expected only when a successful reply is full: with the limit
                    // of 20 sent, 20 items keep load-more on and 13 turn it off. The isSuccess
                    // check comes first so a failed reply's data is never read.
                    adapter.setHasMore(isSuccess && responseDataBean.getList().size() == responseDataBean.getLimit());
                    if (refresh) {
                        adapter.clearItems();
                    }

                    if (isSuccess) {
                        adapter.addItems(responseDataBean.getList());
                        location = responseDataBean.getLocation();
                    } else {
                        ToastUtil.show(TopticDetailedNewFragment.this.context, message);
                    }

                    if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                        noFriendsView.setVisibility(View.VISIBLE);
                    } else {
                        noFriendsView.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                    request = null;
                }
            }.query(location, 20, filterKey, filterValue);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts an EventBusBean with code 98901 and an empty payload each time the fragment
        // resumes.
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }
}
