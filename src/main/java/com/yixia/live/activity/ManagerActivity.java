/*
 * Shows a paged list of managers with pull-to-refresh and load-more, plus an empty placeholder
 * when the list has no rows. loadPage is the single way to fetch. It resets from initData, a pull
 * or a SearchBean event, and it appends from load-more. At most one ControlsRequest runs at a
 * time, tracked by pendingRequest, while pageIndex and totalPages decide whether more pages
 * remain.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.ManagerListAdapter;
import com.yixia.live.api.ControlsRequest;
import com.yixia.live.bean.SearchBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;

public class ManagerActivity extends AppBaseActivity {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ManagerListAdapter adapter;

    /**
     * Page count taken from the last reset response; appended pages do not update it.
     */
    private int totalPages;
    /**
     * Number of the last page requested; 0 means none yet, so the next request asks for page 1.
     */
    private int pageIndex = 0;

    /**
     * Non-null while a request is in flight and cleared at the end of its callback.
     */
    private RequestTask pendingRequest;
    private LinearLayout emptyView;

    @Override
    protected int getContentView() {
        return R.layout.activity_manager;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        refreshLayout = findViewById(R.id.pre_layout);
        recyclerView = findViewById(R.id.list);
        emptyView = findViewById(R.id.layout_bg);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        adapter = new ManagerListAdapter(context) {
            @Override
            public void onManagerChanged() {
                // The adapter toggles the empty placeholder itself whenever its managers change,
                // in addition to the check after each load.
                if (adapter.getDataCount() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        };
        adapter.setNoMoreThreshold(19);
        // Load-more stays off until a response shows that more pages exist.
        adapter.setHasMore(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false) {

        });

        loadPage(true);
        return true;
    }

    @Override
    protected void setListener() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout arg0) {
                loadPage(true);
            }
        });


        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadPage(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add:
                Intent intent = new Intent(this, SearchManagerActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadPage(final boolean reset) {
        // A call made while a request is pending is dropped rather than queued, so a pull or event
        // during a load has no effect.
        if (pendingRequest != null) {
            return;
        }
        if (reset) {
            pageIndex = 0;
        }
        // pageIndex is pre-incremented in the request call, so a reset asks for page 1 and each
        // load-more asks for the page after the last one.
        pendingRequest = new ControlsRequest() {

            @Override
            public void onFinish(boolean result, String dataStr, ResponseDataBean<SearchBean> data) {
                onControlsResult(result, dataStr, (ResponseDataBean<SearchBean>) data);
            }

            @Override
            public void onControlsResult(boolean result, String message, ResponseDataBean<SearchBean> bean) {
                super.onControlsResult(result, message, bean);
                // The pull animation ends whether the load succeeded or not.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                // On reset the old rows are cleared only when the response arrives, so the list
                // stays visible while reloading.
                if (reset) {
                    adapter.clear();
                    if (bean != null) {
                        totalPages = bean.getTotalPage();
                    }
                }
                if (result && bean != null) {
                    adapter.addAll(bean.getList());
                }
                // With totalPages 3, after page 1 pageIndex is 1 < 3 and load-more stays on; after
                // page 3, 3 < 3 is false and it stops. A failed response also turns it off.
                adapter.setHasMore(result && pageIndex < totalPages);
                adapter.notifyDataSetChanged();
                if (adapter.getDataCount() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Released last so a new load can start only after this response is fully applied.
                pendingRequest = null;
            }
        }.requestControls(++pageIndex, 30);
    }

    /**
     * 订阅事件  刷新调用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchBean bean) {
        // Any SearchBean posted on the bus reloads from page 1, unless a load is already running.
        loadPage(true);
    }
}
