/*
 * Shows a paged list of LikeBean rows fetched through MemberCommentsRequest, with pull-to-refresh
 * and load-more both calling loadComments. Only one request runs at a time: request is set while
 * it is pending and cleared in its callback. pageIndex and totalPage decide when the adapter stops
 * offering more pages. Tapping a row copies its fields into a LiveBean and opens
 * LiveDetailedActivity with it and the row position.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.adapter.CommentAdapter;
import com.yixia.live.message.MemberCommentsRequest;
import com.yixia.live.bean.HasSupportedSysBean;
import com.yixia.live.bean.LikeBean;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;

public class MyReceiveCommentFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private LinearLayout emptyView;

    private PtrClassicFrameLayout refreshLayout;

    /**
     * pageIndex is the last page requested, pre-incremented before each request; totalPage is set
     * only from refresh responses.
     */
    private int pageIndex = 0, totalPage;

    private RequestTask request;

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected int onCreateView() {
        return R.layout.activity_comment;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_friends);
    }

    @Override
    protected void initView() {
        // Depends on initData having created the adapter before this runs.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false) {
        });

        emptyView.setVisibility(View.GONE);

        loadComments(true);
    }

    @Override
    protected void initData() {
        adapter = new CommentAdapter(context);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LikeBean bean = adapter.getItem(position);
                // The LiveBean gets only these fields, with the row's id used as memberid; every
                // other field keeps its default.
                final LiveBean liveBean = new LiveBean();
                liveBean.setMemberid(bean.getId());
                liveBean.setCovers(bean.getCovers());
                liveBean.setCreatetime(bean.getCreatetime());
                liveBean.setPraise_count(bean.getPraise_count());
                liveBean.setType(bean.getType());
                liveBean.setStatus(bean.getStatus());
                liveBean.setScid(bean.getScid());
                liveBean.setM3u8url(bean.getM3u8url());
                liveBean.setRtmpurl(bean.getRtmpurl());

                // Every row opens the detail screen, whatever its type.
                Intent intent = new Intent(context, LiveDetailedActivity.class);
                intent.putExtra("bean", liveBean);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadComments(true);
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
    }

    /**
     * Ignored while a request is pending; a refresh resets pageIndex so the pre-incremented
     * loadPage call asks for page 1.
     */
    private void loadComments(final boolean refresh) {
        if (request == null) {

            if (refresh) {
                pageIndex = 0;
            }

            request = new MemberCommentsRequest() {
                @Override
                public void handleResult(boolean success, String message, HasSupportedSysBean<LikeBean> bean) {

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }

                    // Old rows are cleared only once the response arrives, and totalPage is read
                    // only here, so later pages reuse the first page's count.
                    if (refresh) {
                        adapter.clear();

                        if (bean != null) {
                            totalPage = bean.getTotalPage();
                        }
                    }

                    if (success && bean != null) {
                        // On success the adapter's reference time is taken from the server's
                        // systime before the new rows are added.
                        adapter.setReferenceTime(bean.getSystime());
                        adapter.addAll(bean.getList());
                        emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
                    } else if (refresh) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // Example: with totalPage 2, loading page 2 makes pageIndex 2, so hasMore is
                    // false; a failure also turns it off.
                    adapter.setHasMore(success && pageIndex < totalPage);
                    adapter.notifyDataSetChanged();

                    // Releasing the guard allows the next load to start.
                    request = null;
                }
            }.loadPage(++pageIndex);
        }
    }
}
