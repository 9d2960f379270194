/*
 * Shows the current member's blacklist as a paged list with pull-to-refresh and load-more. The
 * first load and both gestures go through loadData, which lets only one request run at a time:
 * pendingRequest blocks further calls until the response handler clears it. A refresh resets the
 * page to 0 and clears the adapter before adding the new items. Each request takes the current
 * page and then advances it, asking for 20 items. The empty view is shown whenever the adapter
 * ends up with no items.
 */
package com.yixia.live.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.BlackListAdapter;
import com.yixia.live.api.member.BlackListRequest;
import com.yixia.live.bean.BlackListBean;

import java.util.List;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;

public class BlackListActivity extends AppBaseActivity
{
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    private BlackListAdapter adapter;
    /**
     * Non-null while a request is in flight; cleared at the end of the response handler.
     */
    private RequestTask pendingRequest;

    /**
     * Page number for the next request; it is incremented right after being passed to loadBlacks.
     */
    private int page = 0;
    /**
     * Page count from the last refresh response; load-more stops once page reaches it.
     */
    private int totalPage;

    @Override
    protected int getContentView()
    {
        return R.layout.activity_black_list;
    }

    @Override
    protected String setTitle()
    {
        return "黑名单列表";
    }

    @Override
    protected void findView()
    {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        emptyView = (LinearLayout) findViewById(R.id.no_friends);
    }

    @Override
    protected void initView()
    {
    }

    @Override
    protected boolean initData()
    {
        mHeadView.setLeftButton(R.drawable.btn_back);
        adapter = new BlackListAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        {
        });
        loadData(true);
        emptyView.setVisibility(View.GONE);
        return true;
    }

    @Override
    protected void setListener()
    {
        refreshLayout.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout refresh)
            {
                loadData(true);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadData(false);
            }
        });
        // Each item click rechecks the item count and shows or hides the empty view to match.
        adapter.setItemClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adapter.getDataCount() == 0)
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
    }

    private void loadData(final boolean refresh)
    {
        // A call made while a request is pending is dropped, even a refresh. The pending request's
        // handler still stops the pull spinner through the isRefreshing check.
        if (pendingRequest == null)
        {
            if (refresh)
            {
                page = 0;
            }
            pendingRequest = new BlackListRequest()
            {
                @Override
                public void onFinish(boolean isSuccess, String msg, ResponseDataBean<BlackListBean> o)
                {
                    handleLoadResult(isSuccess, msg, (ResponseDataBean) o);
                }

                public void handleLoadResult(boolean isSuccess, String msg,
                                             ResponseDataBean<BlackListBean> data)
                {
                    if (refreshLayout.isRefreshing())
                    {
                        refreshLayout.refreshComplete();
                    }
                    // On refresh the list is cleared even if the request failed, so a failed
                    // refresh shows the empty view.
                    if (refresh)
                    {
                        adapter.clear();
                        if (data != null)
                        {
                            // totalPage changes only on a refresh that returned a body; load-more
                            // keeps the value from the last refresh.
                            totalPage = data.getTotalPage();
                        }
                    }
                    if (isSuccess && data != null)
                    {
                        List<BlackListBean> blacks = data.getList();
                        adapter.addAll(blacks);
                    }
                    // page was already incremented when the request was sent. After a refresh page
                    // is 1, so with totalPage 3 more is offered. Once pages 1 and 2 have loaded,
                    // page is 3 and loading stops. Any failed load also stops it.
                    adapter.setHasMore(isSuccess && (page < totalPage));
                    adapter.notifyDataSetChanged();
                    if (adapter.getDataCount() < 1)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        emptyView.setVisibility(View.GONE);
                    }

                    // Cleared last so the next loadData call can go through.
                    pendingRequest = null;
                }
            }.loadBlacks(MemberBean.getInstance().getMemberid(), page++, 20);
        }
    }

}
