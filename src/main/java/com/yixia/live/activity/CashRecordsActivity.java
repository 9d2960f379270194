/*
 * Shows the member's withdrawal records in a paged list with pull-to-refresh and load-more.
 * loadRecords is the single entry point: a refresh restarts at page 1 and clears the adapter when
 * the answer arrives, while a load-more asks for the next page and appends to it. The recordsTask
 * field keeps one request in flight at a time, and pageIndex holds the last page requested.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.CashRecordAdapter;
import com.yixia.live.bean.CashRecordsBean;
import com.yixia.live.cash.CashRecordsRequest;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.util.DeviceUtil;

public class CashRecordsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private HeaderView headerView;
    private Context appContext;
    private CashRecordAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private LinearLayout emptyLayout;

    /**
     * Last page number requested, with 0 meaning none yet; loadRecords pre-increments it, so the
     * first request asks for page 1.
     */
    private int pageIndex = 0;

    /**
     * The request in flight, or null; loadRecords returns at once while it is set, and the
     * callback clears it at its end.
     */
    private RequestTask recordsTask;

    @Override
    protected int getContentView() {
        return R.layout.activity_cash_records;
    }

    @Override
    protected String setTitle() {
        return "提现记录";
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
    }

    @Override
    protected void initData() {
        appContext = this;
        loadRecords(true);
        if(headerView != null){
            headerView.setTitle(setTitle());
            headerView.setLeftButton(R.drawable.btn_back);
        }
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        adapter = new CashRecordAdapter(appContext);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords(true);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords(false);
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {

    }



    private synchronized void loadRecords(final boolean refresh){
        if(recordsTask != null) {
            return;
        }
        // A refresh resets the page counter so the request below asks for page 1.
        if(refresh){
            pageIndex = 0;
        }
        recordsTask = new CashRecordsRequest(){
            @Override
            public void onFinish(boolean success, String message, Object result) {
                onRecordsResult(success, message, (CashRecordsBean) result);
            }

            @Override
            public void onRecordsResult(boolean success, String message, CashRecordsBean cashRecordsBean) {
                super.onRecordsResult(success, message, cashRecordsBean);
                refreshLayout.setRefreshing(false);
                // A full page of 20 items signals that more may follow; a short page, a failure or
                // a null result ends load-more, so 13 items leaves hasMore false.
                adapter.setHasMore(success && cashRecordsBean != null && cashRecordsBean.getList().size() == 20);
                // On refresh the old list is cleared even when the request failed, so a failed
                // refresh leaves the empty view showing.
                if (refresh) {
                    adapter.clear();
                }
                if(success && cashRecordsBean != null) {
                    adapter.addData(cashRecordsBean.getList());
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    ToastUtil.show(context, message);
                }

                if(adapter.getData() == null || adapter.getData().size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
                // Cleared last, after the adapter update, so another load can start.
                recordsTask = null;
            }
        }.requestRecords(MemberBean.getInstance().getMemberid(), ++pageIndex, 20, DeviceUtil.getDeviceInfo(appContext));
    }
}
