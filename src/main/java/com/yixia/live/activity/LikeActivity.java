/*
 * Shows a paged, pull-to-refresh list loaded by MemberPraisesRequest, and opens a tapped entry in
 * LiveDetailedActivity. initData sets up the adapter and loads the first page. Pull-to-refresh
 * reloads from page one, and the adapter's load-more callback appends the next page, both through
 * loadLikes. Through currentRequest, loadLikes runs one request at a time, and its callback
 * updates the rows, the empty-state view and whether more pages remain.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.LikeAdapter;
import com.yixia.live.message.MemberPraisesRequest;
import com.yixia.live.bean.LikeBean;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.RefreshHandler;

/**
 * 喜欢页面
 *
 */
public class LikeActivity extends AppBaseActivity {

    /**
     * Non-null while a page request is in flight; loadLikes ignores calls until the callback
     * clears it.
     */
    private RequestTask currentRequest;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noFriendsView;
    private LikeAdapter adapter;
    // 总页数
    private int totalPage;
    // 当前页
    private int pageIndex = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_like;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        noFriendsView = (LinearLayout) findViewById(R.id.no_friends);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        adapter = new LikeAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false){});
        // The empty-state view stays hidden until the first response shows whether the list is
        // empty.
        noFriendsView.setVisibility(View.GONE);
        loadLikes(true);
        return true;
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies the liked item's fields into a LiveBean, which the detail screen receives
                // under the bean extra together with the tapped position.
                LikeBean bean = (LikeBean) adapter.getItem(position);
                if (bean != null) {
                    LiveBean liveBean = new LiveBean();
                    liveBean.setMemberid(bean.getId());
                    liveBean.setCovers(bean.getCovers());
                    liveBean.setComment_count(bean.getComment_count());
                    liveBean.setCreatetime(bean.getCreatetime());
                    liveBean.setPraise_count(bean.getPraise_count());
                    liveBean.setType(bean.getType());
                    liveBean.setStatus(bean.getStatus());
                    liveBean.setScid(bean.getScid());
                    liveBean.setM3u8url(bean.getM3u8url());
                    liveBean.setRtmpurl(bean.getRtmpurl());
                    Intent intent = new Intent(context, LiveDetailedActivity.class);
                    intent.putExtra("bean", liveBean);
                    intent.putExtra("position", position);
                    intent.putExtra("", true);
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                loadLikes(true);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadLikes(false);
            }
        });
    }

    private void loadLikes(final boolean isRefresh) {
        // A refresh or load-more that arrives while a request is running is dropped, not queued.
        if (currentRequest == null) {
            if (isRefresh) {
                // Refresh restarts at zero; loadPage(++pageIndex) below makes the first requested
                // page 1.
                pageIndex = 0;
            }
            currentRequest = new MemberPraisesRequest() {
                @Override
                public void onFinish(boolean success, String errorMsg, ResponseDataBean<LikeBean> data) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    // On refresh the old rows are cleared even when the request failed, and
                    // totalPage is updated whenever data is present.
                    if (isRefresh) {
                        adapter.clear();
                        if (data != null) {
                            totalPage = data.getTotalPage();
                        }
                    }
                    if (success && data != null) {
                        adapter.addAll(data.getList());
                    }
                    if (adapter.getDataCount() == 0) {
                        noFriendsView.setVisibility(View.VISIBLE);
                    } else {
                        noFriendsView.setVisibility(View.GONE);
                    }
                    // More pages remain only after a success with pageIndex below totalPage; with
                    // totalPage 3, loading page 3 sets pageIndex to 3 and turns load-more off.
                    adapter.setHasMore(success && pageIndex < totalPage);
                    adapter.notifyDataSetChanged();
                    // Cleared last, so the next refresh or load-more can start.
                    currentRequest = null;
                }
            }.loadPage(++pageIndex);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
