/*
 * Paged list of private-live ticket earnings records, with pull-to-refresh and load-more.
 * loadRecords is the one data path. A refresh resets pageIndex, and each request asks for the next
 * page of pageSize records. The result clears or appends the adapter, updates the monthly gold
 * total and switches between the empty view and the statistics bar. setListener wires both
 * triggers and starts the first load.
 */
package com.yixia.live.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.RecordListAdapter;
import com.yixia.live.bean.PrivateLiveTicketRecordResult;
import com.yixia.live.request.TicketRecordsRequest;
import com.yixia.live.widget.DividerItemDecoration;

import java.util.Locale;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;

public class PrivateLiveTicketRecordsActivity extends AppBaseActivity {

    private TextView cashStatisticsView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recordList;
    private RecordListAdapter adapter;

    /**
     * Last page requested, counting from 1; 0 means no request yet.
     */
    private int pageIndex;
    private int pageSize = 20;//每页条数

    private void loadRecords(final boolean refresh) {
        if (refresh) {
            this.pageIndex = 0;
        }

        // pageIndex is incremented in the start arguments, so a refresh asks for page 1 and each
        // load-more asks for the next page. The callback therefore sees the incremented value,
        // which is why it tests pageIndex == 1.
        new TicketRecordsRequest() {
            @Override
            public void onFinish(boolean succ, String errorMsg, PrivateLiveTicketRecordResult object) {
                onRecordsResult(succ, errorMsg, object);
            }

            public void onRecordsResult(boolean succ, String errorMsg, PrivateLiveTicketRecordResult object) {
                // The refresh spinner stops whether the request succeeded or failed.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }

                if (succ) {
                    if (refresh) {
                        adapter.clear();
                    }

                    cashStatisticsView.setText(String.format(Locale.CHINA, "%d金币", object.getDiamondmonth()));

                    adapter.addAll(object.getList());
                    // A full page suggests more records, so load-more stays on; a shorter, empty
                    // or null list turns it off. For example, 20 records keep it on and 7 turn it
                    // off.
                    adapter.setLoadMoreEnabled(object.getList() != null && object.getList().size() == pageSize);
                    adapter.notifyDataSetChanged();
                }

                // The empty state is switched only on the first page or a refresh; later pages
                // never hide the list. A failed first load with no result also shows the empty
                // view.
                if (pageIndex == 1 || refresh) {
                    if (object == null || object.getList() == null || object.getList().size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        statisticsLayout.setVisibility(View.GONE);
                    } else {
                        if (refresh && object.getList() != null && object.getList().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            statisticsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), ++pageIndex, pageSize);
    }

    private RelativeLayout statisticsLayout;
    private LinearLayout emptyLayout;
    private HeaderView headerView;

    @Override
    protected void findView() {

        statisticsLayout = (RelativeLayout) findViewById(R.id.rl_statistics);
        cashStatisticsView = (TextView) findViewById(R.id.tv_cash_statistics);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        recordList = (RecyclerView) findViewById(R.id.ticket_record_list);
        headerView = (HeaderView) findViewById(R.id.header_view);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_private_live_ticket_records;
    }

    @Override
    protected boolean initData() {
        // Paging starts over before any load.
        pageIndex = 0;
        return true;
    }

    @Override
    protected void initView() {
        adapter = new RecordListAdapter();

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration.Builder(this)
                .setSize(1)
                .setAlignment(3)
                .setColorRes(R.color.pay_type_selcted)
                .setMargin(1, 63.0F)
                .build();

        recordList.setHasFixedSize(true);
        // Orientation 1 is vertical; the list is not reversed.
        recordList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recordList.setAdapter(adapter);
        recordList.addItemDecoration(itemDecoration);

        headerView.setTitle(setTitle());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {
        headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Pull-to-refresh reloads from page 1 and replaces the list.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadRecords(true);
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more stays off while this page is in flight; the result turns it back on
                // only for a full page.
                loadRecords(false);
                adapter.setLoadMoreEnabled(false);
            }
        });

        // Uses the adapter built in initView, so initView must run before setListener.
        loadRecords(true);
    }

    @Override
    protected String setTitle() {
        return "门票收益记录";
    }
}
