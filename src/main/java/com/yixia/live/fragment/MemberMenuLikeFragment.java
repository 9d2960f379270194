/*
 * Shows a paged, pull-to-refresh list of the members that the given member follows, fetched thirty
 * per page through FollowListRequest. initData creates the adapter. initView attaches it, adds a
 * hidden empty view, registers for follow events and loads page one. setListener wires load-more,
 * item taps and pull-down to loadData, which allows one request at a time through the request
 * field; its callback rebuilds the items, the has-more flag and the empty prompt. This list is not
 * reloaded on resume: follow events only update items or set dataChanged for the redraw in
 * MemberMenuFragment.onResume.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.FollowerListAdapter;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.api.member.FollowListRequest;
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

public class MemberMenuLikeFragment extends MemberMenuFragment {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RequestTask request;
    private RelativeLayout rootLayout;
    private MemberEmptyCenterView emptyView;

    /**
     * Typed alias of the base adapter field; both are assigned together in initData.
     */
    private FollowerListAdapter adapter3;
    private MemberBean member;
    private boolean self;
    /**
     * page is the last page requested, 0 before any load; totalPage is the page count from the
     * latest refresh.
     */
    private int page;
    private int totalPage;

    /**
     * member must not be null, because loadData reads its id on every call.
     */
    public static MemberMenuLikeFragment newInstance(MemberBean member, boolean self) {
        MemberMenuLikeFragment fragment = new MemberMenuLikeFragment();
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
        // Hides the load-more footer until a response reports more pages. adapter3 comes from
        // initData, so initData has to run before initView.
        adapter3.setHasMore(false);
        recyclerView.setAdapter(adapter3);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        // The null check keeps a repeated initView from adding a second empty view to rootLayout.
        if (emptyView == null) {
            emptyView = new MemberEmptyCenterView(context);
            emptyView.setVisibility(View.GONE);
            rootLayout.addView(emptyView);
        }
        // Paired with unregister in onDestroy; without it onEventForFollow is never called.
        EventBus.getDefault().register(this);

        loadData(true);
    }

    @Override
    protected void initData() {
        adapter = adapter3 = new FollowerListAdapter(self);
    }

    @Override
    protected void setListener() {
        adapter3.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        adapter3.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FollowBean followBean = adapter3.getItem(position);
                // A position with no item shows a toast instead of opening a profile.
                if (followBean == null) {
                    ToastUtil.show(context, "");
                } else {
                    // Copies five fields of the tapped row into a new MemberBean, which
                    // MemberInfoActivity receives under the extra key "bean".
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
                // canScrollVertically(child, -1) is true while the list can still scroll up; older
                // versions also treat a positive scrollY as not being at the top.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    return !(ViewCompat.canScrollVertically(child, -1) || child.getScrollY() > 0);
                else return !ViewCompat.canScrollVertically(child, -1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {
        if (event == null) return;
        // 不是自己的列表时只更新对应成员的关注状态，否则直接标记数据已变
        if (!self) {
            // Only the first item with the same member id is updated before the loop stops; when
            // none matches, dataChanged keeps its previous value.
            for (FollowBean followBean : adapter3.getItems()) {
                if (event.getMember() == followBean.getMemberid()) {
                    followBean.setIsfocus(event.getFocus());
                    dataChanged = true;
                    break;
                }
            }
        } else {
            // Here the items stay as they are; the flag only makes the base onResume call
            // notifyDataSetChanged.
            dataChanged = true;
        }

    }

    private void loadData(final boolean refresh) {
        // A call made during a running request is dropped, not queued, so a pull-down during a
        // load-more does nothing.
        if (request != null) return;
        if (refresh) page = 0;
        request = new FollowListRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<FollowBean> result) {
                handleResult(success, message, (ResponseDataBean<FollowBean>) result);
            }

            public void handleResult(boolean success, String message, ResponseDataBean<FollowBean> result) {
                // Stops the pull-down animation whether the request succeeded or failed.
                if (refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
                if (refresh) {
                    adapter3.clearItems();
                    // totalPage only changes on a refresh with a non-null result; load-more keeps
                    // the earlier count.
                    if (result != null) totalPage = result.getTotalPage();
                }
                if (success) adapter3.setItems(result.getList());
                // Example: with totalPage 2, after page 1 the check 1 < 2 keeps the footer, after
                // page 2 the check 2 < 2 removes it. A failed request also removes it, so paging
                // restarts only on a refresh.
                adapter3.setHasMore(success && page < totalPage);
                // The empty prompt depends on self: the user's own list and another member's list
                // get different texts with the same image.
                if (adapter3.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (self) {
                        emptyView.setNoContentPrompt(R.drawable.none_follow, "你还没有关注过别人哦~");
                    } else {
                        emptyView.setNoContentPrompt(R.drawable.none_follow, "此用户还未关注过别人~");
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter3.notifyDataSetChanged();
                // Cleared last, once every update is done, which lets the next loadData call
                // through.
                request = null;
            }
        }.loadFollows(member.getMemberid(), ++page, 30);
    }
}
