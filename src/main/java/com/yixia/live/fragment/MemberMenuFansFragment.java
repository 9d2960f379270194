/*
 * Shows a paged, pull-to-refresh list of the fans of the member given to newInstance, fetched
 * thirty per page through FansListRequest. initData builds the adapter. initView attaches it, adds
 * a hidden empty view, registers on EventBus and loads page one. setListener wires load-more, item
 * taps and pull-down to loadData. loadData keeps at most one request in flight through the request
 * field, and its callback rebuilds the items, the has-more flag and the empty prompt, while follow
 * events patch an item's focus flag and set dataChanged so the base class redraws on resume.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.FollowerListAdapter;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.api.member.FansListRequest;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.view.member.MemberEmptyCenterView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;

public class MemberMenuFansFragment extends MemberMenuFragment {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RequestTask request;
    private RelativeLayout rootLayout;
    private MemberEmptyCenterView emptyView;

    /**
     * Typed alias of the base class adapter field, so this class can call FollowerListAdapter
     * methods while MemberMenuFragment can still notify the same object.
     */
    private FollowerListAdapter adapter2;

    private MemberBean member;
    private boolean self;
    /**
     * page holds the last page requested: 0 before any load, so the ++page in loadData asks for
     * page 1. totalPage is the page count reported by the latest refresh.
     */
    private int page;
    private int totalPage;

    /**
     * member must not be null, since every loadData call reads its id.
     */
    public static MemberMenuFansFragment newInstance(MemberBean member, boolean self) {
        MemberMenuFansFragment fragment = new MemberMenuFansFragment();
        fragment.member = member;
        fragment.self = self;
        return fragment;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_pull_to_refresh_view;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
    }

    @Override
    protected void initView() {
        // adapter2 is created in initData, so initData has to run before initView or a null
        // adapter is attached here.
        recyclerView.setAdapter(adapter2);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        // The null check stops a repeated initView on the same instance from adding a second empty
        // view to rootLayout.
        if (emptyView == null) {
            emptyView = new MemberEmptyCenterView(context);
            emptyView.setVisibility(View.GONE);
            rootLayout.addView(emptyView);
        }
        // Paired with unregister in onDestroy; without this registration onEventForFollow never
        // receives follow changes.
        EventBus.getDefault().register(this);

        loadData(true);
    }

    @Override
    protected void initData() {
        // Assigning both fields at once lets MemberMenuFragment.onResume notify the very adapter
        // this class fills.
        adapter = adapter2 = new FollowerListAdapter(self);
        // No load-more footer until a response reports that more pages exist.
        adapter2.setHasMore(false);
    }

    @Override
    protected void setListener() {
        adapter2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        adapter2.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies five fields of the tapped row into a new MemberBean, which
                // MemberInfoActivity receives under the extra key "bean".
                FollowBean followBean = adapter2.getItem(position);
                MemberBean member = new MemberBean();
                member.setMemberid(followBean.getMemberid());
                member.setAvatar(followBean.getAvatar());
                member.setNickname(followBean.getNickname());
                member.setDesc(followBean.getDesc());
                member.setIsfocus(followBean.getIsfocus());
                Intent intent = new Intent(getContext(), MemberInfoActivity.class);
                intent.putExtra("bean", member);
                startActivity(intent);
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadData(true);
            }

            // 列表已滚动到顶部时才允许下拉刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                View child = ptrFrameLayout.findViewById(android.R.id.list);
                if (child == null) return false;
                // canScrollVertically(child, -1) is true while the list can still scroll up, that
                // is, while it is not at its top; on older versions a positive scrollY also counts
                // as not at the top.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    return !(ViewCompat.canScrollVertically(child, -1) || child.getScrollY() > 0);
                else return !ViewCompat.canScrollVertically(child, -1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one on every resume; if the load started by initView is still running, the
        // guard in loadData drops this call.
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {
        // Only the first item with the same member id is changed. Nothing is redrawn here:
        // dataChanged makes the base onResume call notifyDataSetChanged later.
        if (event != null) {
            for (FollowBean followBean : adapter2.getItems()) {
                if (event.getMember() == followBean.getMemberid()) {
                    followBean.setIsfocus(event.getFocus());
                    dataChanged = true;
                    return;
                }
            }
        }
    }

    private void loadData(final boolean refresh) {
        // A call made while a request is in flight is dropped, not queued, so a refresh during a
        // load-more, or the reverse, is lost.
        if (request != null) return;
        if (refresh) page = 0;
        request = new FansListRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<FollowBean> result) {
                handleResult(success, message, (ResponseDataBean<FollowBean>) result);
            }

            public void handleResult(boolean success, String message, ResponseDataBean<FollowBean> result) {
                // Ends the pull-down animation whether the request succeeded or failed.
                if (refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
                if (refresh) {
                    adapter2.clearItems();
                    // totalPage only changes on a refresh whose result is not null; load-more
                    // calls keep the earlier value.
                    if (result != null) totalPage = result.getTotalPage();
                }
                if (success) adapter2.setItems(result.getList());
                // Example: with totalPage 3, after page 1 loads page is 1 and 1 < 3 keeps the
                // footer; after page 3, 3 < 3 hides it. A failure also hides it, so only a refresh
                // restarts paging.
                adapter2.setHasMore(success && page < totalPage);
                if (adapter2.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (self) {
                        emptyView.setNoContentPrompt(R.drawable.none_fans, "你还没有粉丝哦~");
                    } else {
                        emptyView.setNoContentPrompt(R.drawable.none_fans, "此用户还没有粉丝~");
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter2.notifyDataSetChanged();
                // Cleared last, after every update, which reopens loadData for the next call.
                request = null;
            }
        }.loadFans(member.getMemberid(), ++page, 30);
    }
}
