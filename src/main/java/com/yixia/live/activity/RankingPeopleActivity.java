/*
 * Paged list of ranked members with pull-to-refresh and load-more. loadData is the only path for
 * fetching data. A refresh restarts from page one and replaces the list, while load-more appends
 * the next page of 50 rows. loadTask doubles as an in-flight guard, so at most one request runs at
 * a time. onResume reloads from page one every time the screen returns. Tapping a row opens
 * MemberInfoActivity with a MemberBean copied field by field from the row's FollowBean.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.RankingPeopleAdapter;
import com.yixia.live.api.RankMembersRequest;
import com.yixia.live.bean.FollowBean;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.RefreshHandler;

public class RankingPeopleActivity extends BaseActivity {
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView listView;
    private RankingPeopleAdapter adapter;
    /**
     * Non-null while a request is outstanding; loadData calls made during that time are dropped,
     * refreshes included.
     */
    private RequestTask loadTask;
    /**
     * Number of the last page requested; it is incremented when the request is sent, not when it
     * succeeds.
     */
    private int currentPage = 0;
    /**
     * Updated only from refresh responses that carry data, using the server's total page count.
     */
    private int totalPages;

    @Override
    protected int getContentView() {
        return R.layout.activity_ranking_people;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        listView = (RecyclerView) findViewById(R.id.list);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the list reloads on each resume, returning from MemberInfoActivity refreshes it;
        // request code 529 gets no special handling.
        loadData(true);
    }

    @Override
    protected boolean initData() {
        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        adapter = new RankingPeopleAdapter(context, screenWidth);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        return true;
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(listView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FollowBean followBean = adapter.getItem(position);
                MemberBean bean = new MemberBean();
                bean.setMemberid(followBean.getMemberid());
                bean.setAvatar(followBean.getAvatar());
                bean.setNickname(followBean.getNickname());
                bean.setDesc(followBean.getDesc());
                bean.setIsfocus(followBean.getIsfocus());
                Intent intent = new Intent(context, MemberInfoActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("position", position);
                startActivityForResult(intent, 529);
            }
        });
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout ptrFrameLayout) {
                loadData(true);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored until a first page has been requested, so it cannot fetch
                // page 1 in append mode.
                if (currentPage != 0) {
                    loadData(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Worked example: a refresh sets currentPage to 0 and asks for page 1; if totalPage is 3,
     * hasMore is 1 < 3, true. Load-more then asks for pages 2 and 3. At page 3, 3 < 3 is false, so
     * loading stops. Any failed request also turns hasMore off.
     */
    private void loadData(final boolean refresh) {
        if (loadTask == null) {
            if (refresh) {
                currentPage = 0;
            }
            loadTask = new RankMembersRequest() {
                @Override
                public void onFinish(boolean result, String msg, ResponseDataBean<FollowBean> data) {
                    handleResult(result, msg, (ResponseDataBean) data);
                }

                public void handleResult(boolean result, String msg, ResponseDataBean<FollowBean> data) {
                    // Stops the pull spinner whether the request succeeded or not.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    // Old rows stay visible until the response arrives. A failed refresh still
                    // clears them, leaving an empty list with the error toast.
                    if (refresh) {
                        adapter.clear();
                        if (data != null) {
                            totalPages = data.getTotalPage();
                        }
                    }
                    if (result) {
                        adapter.addAll(data.getList());
                    } else {
                        ToastUtil.show(context, msg);
                    }
                    adapter.setHasMore(result && currentPage < totalPages);
                    adapter.notifyDataSetChanged();
                    // Cleared last, after the adapter is updated, which reopens loadData for the
                    // next call.
                    loadTask = null;
                }
            }.requestPage(++currentPage, 50);
        }
    }
}
