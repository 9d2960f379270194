package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.FollowerListAdapter;
import com.yixia.live.api.member.FollowListRequest;
import com.yixia.live.bean.FollowBean;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;

/**
 * 关注列表：extra "bean" 为列表所属的用户（缺省为自己），"isSelf" 为是否自己的列表。
 * 下拉刷新、上拉加载，每页 20 条，点击条目打开该用户主页。
 */
public class FollowActivity extends AppBaseActivity {

    protected static final int PAGE_SIZE = 20;

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    protected FollowerListAdapter adapter;
    protected MemberBean member;
    protected boolean isSelf;
    private RequestTask pendingRequest;
    private int page = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_follow_list;
    }

    @Override
    protected String setTitle() {
        return isSelf ? "我的关注" : "TA的关注";
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        emptyView = (LinearLayout) findViewById(R.id.no_friends);
    }

    @Override
    protected boolean initData() {
        member = (MemberBean) getIntent().getSerializableExtra("bean");
        if (member == null) {
            member = MemberBean.getInstance();
        }
        isSelf = getIntent().getBooleanExtra("isSelf", member.getMemberid() == MemberBean.getInstance().getMemberid());
        if (mHeadView != null) {
            mHeadView.setLeftButton(R.drawable.btn_back);
            mHeadView.setTitle(setTitle());
        }
        adapter = new FollowerListAdapter(isFollowable());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);
        loadData(true);
        return true;
    }

    /**
     * Follow buttons are shown except on one's own follow list, where everyone is followed already.
     */
    protected boolean isFollowable() {
        return !isSelf;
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
                openMemberInfo((FollowBean) adapter.getItem(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void openMemberInfo(FollowBean follow) {
        if (follow == null) {
            return;
        }
        MemberBean bean = new MemberBean();
        bean.setMemberid(follow.getMemberid());
        bean.setAvatar(follow.getAvatar());
        bean.setNickname(follow.getNickname());
        bean.setDesc(follow.getDesc());
        bean.setIsfocus(follow.getIsfocus());
        Intent intent = new Intent(context, MemberInfoActivity.class);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    /**
     * Only one page request runs at a time; a refresh starts again from page 0.
     */
    private void loadData(final boolean refresh) {
        if (pendingRequest != null) {
            return;
        }
        if (refresh) {
            page = 0;
        }
        pendingRequest = request(member.getMemberid(), page++, refresh);
    }

    protected RequestTask request(long memberid, int page, final boolean refresh) {
        return new FollowListRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<FollowBean> data) {
                onPageLoaded(success, data, refresh);
            }
        }.loadFollows(memberid, page, PAGE_SIZE);
    }

    protected void onPageLoaded(boolean success, ResponseDataBean<FollowBean> data, boolean refresh) {
        pendingRequest = null;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (refresh) {
            adapter.clear();
        }
        if (success && data != null && data.getList() != null) {
            adapter.addAll(data.getList());
        }
        adapter.setHasMore(success && data != null && data.getList() != null && data.getList().size() == PAGE_SIZE);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
