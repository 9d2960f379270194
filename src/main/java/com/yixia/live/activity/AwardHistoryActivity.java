/*
 * Shows a paged list of the member's award history, with pull-to-refresh and load-more. Both
 * triggers go through loadHistory: a refresh resets the page counter and clears the adapter, and
 * load-more requests the next page. A non-null loadingRequest blocks overlapping calls until the
 * callback clears it. The page count from the refresh response decides whether the adapter keeps
 * offering more.
 */
package com.yixia.live.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.AwardHistoryAdapter;
import com.yixia.live.api.TaskHistoryRequest;
import com.yixia.live.bean.AwradHistoryBean;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;

/**
 * 奖励历史列表
 */
public class AwardHistoryActivity extends AppBaseActivity {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private AwardHistoryAdapter adapter;

    private RequestTask loadingRequest;
    private LinearLayout emptyView;

    /**
     * Last page requested. Pages start at 1 because the request pre-increments this counter.
     */
    private int currentPage = 0;
    /**
     * Updated only from refresh responses that carry data.
     */
    private int totalPage;

    @Override
    protected String setTitle() {
        return "奖励历史";
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_award_history;
    }

    @Override
    protected void findView() {
        refreshLayout = findViewById(R.id.refresh_view);
        emptyView = findViewById(R.id.no_friends);
        recyclerView = findViewById(android.R.id.list);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        adapter = new AwardHistoryAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false) {});
        emptyView.setVisibility(View.GONE);
        loadHistory(true);
        return true;
    }

    @Override
    protected void setListener() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadHistory(true);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadHistory(false);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    private void loadHistory(final boolean isRefresh) {
        // Drops a refresh or load-more that arrives while a request is still running.
        if (loadingRequest != null) return;
        if (isRefresh) {
            currentPage = 0;
        }
        loadingRequest = new TaskHistoryRequest() {
            @Override
            public void onFinish(boolean hasData, String errorMsg, AwradHistoryBean data) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                if (isRefresh) {
                    adapter.clear();
                    if (data != null) {
                        totalPage = data.getTotalPage();
                    }
                }
                if (hasData) {
                    adapter.addData(data.getList());
                    emptyView.setVisibility(View.GONE);
                }
                // Example: with totalPage 3, after page 3 loads currentPage is 3, 3 < 3 is false,
                // and load-more stops.
                adapter.setHasMore(hasData && currentPage < totalPage);
                adapter.notifyDataSetChanged();
                // Checked after adding, so the empty view shows only when the adapter holds no
                // rows at all.
                if (adapter.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Cleared last so that the next refresh or load-more is accepted.
                loadingRequest = null;
            }
        }.query(++currentPage, MemberBean.getInstance().getMemberid());
    }
}
