/*
 * Paged list of system messages. Pull-to-refresh calls loadData(true) and the load-more footer
 * calls loadData(false). pendingRequest lets only one request run at a time, and page is shared by
 * both paths. The callback clears pendingRequest, stops the refresh spinner, empties the list on
 * refresh, appends results, updates hasMore and shows the empty view when nothing is left. Tapping
 * a message that has a URL opens it in WebActivity.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.SystemMessageAdapter;
import com.yixia.live.bean.SystemMessageBean;
import com.yixia.live.message.SystemMessageRequest;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;

/**
 * 系统消息列表，每页 30 条；带链接的消息点击后在网页中打开
 */
public class SystemMessageActivity extends AppBaseActivity {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    private SystemMessageAdapter adapter;
    /**
     * Non-null while a request is in flight; it is the only guard against overlapping loads.
     */
    private SystemMessageRequest pendingRequest;
    /**
     * Next page number to request. It starts at 0 and is incremented as each request is sent.
     */
    private int page = 0;
    /**
     * Taken from the last successful response and compared with page to decide hasMore.
     */
    private int totalPage;

    @Override
    protected int getContentView() {
        return R.layout.activity_follow_list;
    }

    @Override
    protected String setTitle() {
        return "系统消息";
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        emptyView = (LinearLayout) findViewById(R.id.no_friends);
    }

    @Override
    protected boolean initData() {
        if (mHeadView != null) {
            mHeadView.setLeftButton(R.drawable.btn_back);
        }
        adapter = new SystemMessageAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Hidden until the first result decides whether the list is empty.
        emptyView.setVisibility(View.GONE);
        loadData(true);
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SystemMessageBean message = (SystemMessageBean) adapter.getItem(position);
                // Messages without a URL ignore the tap.
                if (message != null && !TextUtils.isEmpty(message.getUrl())) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", message.getUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void loadData(final boolean refresh) {
        // A refresh that arrives while load-more is running is dropped. The running request's
        // callback still stops the spinner.
        if (pendingRequest != null) {
            return;
        }
        if (refresh) {
            page = 0;
        }
        pendingRequest = new SystemMessageRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<SystemMessageBean> data) {
                pendingRequest = null;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                // The list is cleared even when the refresh fails, so a failed refresh shows the
                // empty view.
                if (refresh) {
                    adapter.clear();
                }
                if (success && data != null) {
                    totalPage = data.getTotalPage();
                    if (data.getList() != null) {
                        adapter.addAll(data.getList());
                    }
                }
                // page has already been incremented. Loading page 0 leaves page at 1; with
                // totalPage 3, hasMore stays true until pages 0, 1 and 2 are sent and page reaches
                // 3.
                adapter.setHasMore(success && page < totalPage);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }.loadPage(page++);
    }
}
