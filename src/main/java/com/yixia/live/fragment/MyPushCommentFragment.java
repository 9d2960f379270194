/*
 * Shows a paged list of lives, each built from a HasSupportedBean, with pull-to-refresh and
 * load-more both going through loadComments. A single MemberCommentLivesRequest is held in request
 * while it is pending, so further load calls are ignored until its callback clears it. pageIndex
 * counts pages already asked for, and totalPage, read from a refresh response, decides whether the
 * adapter offers more. Tapping a row copies its fields into a LiveBean and either opens
 * LiveDetailedActivity for type 1 or fetches the full live by scid and opens it through
 * LiveNavigator.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.adapter.PushCommentAdapter;
import com.yixia.live.message.MemberCommentLivesRequest;
import com.yixia.live.bean.HasSupportedBean;
import com.yixia.live.bean.HasSupportedSysBean;
import com.yixia.live.utils.LiveNavigator;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.play.request.LiveInfoRequest;

public class MyPushCommentFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PushCommentAdapter adapter;
    private LinearLayout emptyView;

    private PtrClassicFrameLayout refreshLayout;

    /**
     * pageIndex is the last page requested and is pre-incremented in the loadPage call, so a
     * refresh resets it to 0 and asks for page 1; totalPage is only updated from a refresh
     * response.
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
        // Uses the adapter created in initData, so initData must have run first or a null adapter
        // is set here.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false) {
        });

        emptyView.setVisibility(View.GONE);

        // The first load runs as a refresh, which resets paging and clears the adapter once
        // results arrive.
        loadComments(true);
    }

    @Override
    protected void initData() {
        adapter = new PushCommentAdapter(context);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HasSupportedBean bean = adapter.getItem(position);
                // Copies the row's fields into a LiveBean, the form both the detail screen and the
                // live lookup below work with.
                final LiveBean liveBean = new LiveBean();
                liveBean.setMemberid(bean.getMemberid());
                liveBean.setNickname(bean.getNickname());
                liveBean.setAvatar(bean.getAvatar());
                liveBean.setIsfocus(bean.getIsfocus());
                liveBean.setCovers(bean.getCovers());
                liveBean.setComment_count(bean.getComment_count());
                liveBean.setCreatetime(bean.getCreatetime());
                liveBean.setPraise_count(bean.getPraise_count());
                liveBean.setType(bean.getType());
                liveBean.setStatus(bean.getStatus());
                liveBean.setScid(bean.getScid());
                liveBean.setM3u8url(bean.getM3u8url());
                liveBean.setRtmpurl(bean.getRtmpurl());
                liveBean.setPlayurl(bean.getPlayurl());
                liveBean.setViews(bean.getViews());

                // Type 1 rows open the detail screen with the copied bean and row position; any
                // other type needs the complete LiveBean from the server, fetched by scid.
                if (liveBean.getType() == 1) {
                    Intent intent = new Intent(context, LiveDetailedActivity.class);
                    intent.putExtra("bean", liveBean);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {
                    loadLiveBean(liveBean.getScid());
                }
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
     * Asks LiveInfoRequest for the live with this scid and opens it only on success; a failed
     * lookup shows nothing.
     */
    private void loadLiveBean(String scid) {
        new LiveInfoRequest() {
            @Override
            public void handleResult(boolean success, String message, LiveBean bean) {
                if (success) {
                    LiveNavigator.openLive(context, bean);
                }
            }
        }.requestLive(scid);
    }

    /**
     * Does nothing while a previous request is pending, so a pull-to-refresh that arrives during a
     * load-more is dropped rather than queued.
     */
    private void loadComments(final boolean refresh) {
        if (request == null) {

            if (refresh) {
                pageIndex = 0;
            }

            request = new MemberCommentLivesRequest() {
                @Override
                public void handleResult(boolean success, String message, HasSupportedSysBean<HasSupportedBean> bean) {

                    // Stops the pull-to-refresh spinner whether the request succeeded or not.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }

                    // Old rows are cleared only when the response arrives, so the previous list
                    // stays visible while loading.
                    if (refresh) {
                        adapter.clear();

                        if (bean != null) {
                            totalPage = bean.getTotalPage();
                        }
                    }

                    // The empty view follows the row count after appending, while a failed refresh
                    // always shows it.
                    if (success && bean != null) {
                        adapter.setBaseTime(bean.getSystime());
                        adapter.addAll(bean.getList());
                        emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
                    } else if (refresh) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // Example: totalPage 3; after page 3 loads pageIndex is 3, so hasMore becomes
                    // false and load-more stops. Any failure also turns it off.
                    adapter.setHasMore(success && pageIndex < totalPage);
                    adapter.notifyDataSetChanged();

                    // Clearing the guard last lets the next refresh or load-more start a new
                    // request.
                    request = null;
                }

            }.loadPage(++pageIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts an EventBusBean with code 98901 and an empty string to the default bus on every
        // resume.
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }

}
