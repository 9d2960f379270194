/*
 * Shows purchased lives from UserBuyListRequest in pages of ten, with pull-to-refresh and
 * load-more both calling loadLives. Only one request is pending at a time through the request
 * field. Whether more pages exist is judged by whether a response filled its whole limit. Tapping
 * a row opens the live through LiveNavigator. The fragment is registered on the default EventBus
 * from initData until onDestroy, so follow events update the isfocus flag of matching rows in
 * place.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.LiveListAdapter2;
import com.yixia.live.api.UserBuyListRequest;
import com.yixia.live.touch.LiveItemTouchListener;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.LiveItemView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.DividerDecoration;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class PayedLiveFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private FloatingHeartView heartView;

    private RequestTask request;

    private LiveListAdapter2 adapter;
    private RelativeLayout emptyView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Last page requested; reset to 0 on refresh and pre-incremented before each request, so pages
     * start at 1.
     */
    private int pageIndex;
    private DataHelper dataHelper;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_payed_live;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        heartView = (FloatingHeartView) rootView.findViewById(R.id.floating_heart_view);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.no_friends);
    }

    @Override
    protected void initView() {
        // One DataHelper is shared with the adapter, which also receives this fragment and the
        // floating heart view.
        dataHelper = new DataHelper();

        adapter = new LiveListAdapter2(context, this, dataHelper, heartView);
        adapter.setNoMoreThreshold(5);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.shape_divider_photo));

        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));

        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListener() {
        recyclerView.addOnItemTouchListener(new LiveItemTouchListener(context, new LiveItemTouchListener.OnItemTouchCallback() {
            @Override
            public void onItemTouched(LiveItemView view, int position, float x, float y) {
                // getItem may give null for the touched position; then only a toast is shown
                // instead of opening a live.
                LiveBean bean = adapter.getItem(position);
                if (bean == null) {
                    ToastUtil.show(context, "");
                } else {
                    LiveNavigator.openLive(context, bean);
                    // Each opened live is reported to Umeng under the GoLiveNumber event.
                    UmengUtil.reportToUmengByType(context, "GoLiveNumber", "GoLiveNumber");
                }
            }
        }));

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadLives(true);
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadLives(false);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Posts an EventBusBean with code 98901 and an empty string to the default bus on every
        // resume.
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*-----------------------------------------和关注相关-----------------------------------------*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(final FollowEventBean event) {
        // Returns early if an event arrives before the adapter exists.
        if (adapter == null || event == null) return;

        List<LiveBean> list = adapter.getList();
        LiveBean bean;
        // Updates every row whose member matches, since one member can appear in several rows;
        // rows change in place and no notify call is made here.
        for (int i = 0; i < list.size(); i++) {
            bean = list.get(i);
            if (bean.getMemberid() == event.getMember()) {
                bean.setIsfocus(event.getFocus());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register in initData, so the bus stops delivering to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /*-----------------------------------------直播相关-----------------------------------------*/

    private synchronized void loadLives(final boolean refresh) {
        // The synchronized method plus this null check keep a single request pending; calls made
        // during one are dropped.
        if (request == null) {
            if (refresh) {
                pageIndex = 0;
            }

            request = new UserBuyListRequest() {
                @Override
                public void handleResult(boolean success, String message, ResponseDataBean<LiveBean> bean) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }

                    // hasMore is judged from the response: with limit 10, a full page of 10 rows
                    // means more may follow, while 7 rows, a null list or a failure ends
                    // load-more. It is set before any clear.
                    adapter.setHasMore(success && bean != null && bean.getList() != null && (bean.getList().size() == bean.getLimit()));

                    // Clears on refresh even when the request failed, so a failed refresh ends
                    // with an empty list and the empty view shown.
                    if (refresh) {
                        adapter.clear();
                    }

                    if (success) {
                        if (adapter != null && bean != null) {
                            adapter.addAll(bean.getList());
                        }
                        // Success hides the empty view first; the check after notify shows it
                        // again if no rows remain.
                        emptyView.setVisibility(View.GONE);
                    } else {
                        // A failure shows the server message, and on load-more the existing rows
                        // are kept.
                        ToastUtil.show(context, message);
                    }

                    adapter.notifyDataSetChanged();

                    if (adapter.getList() == null || adapter.getList().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    request = null;
                }
            }.requestPage(10, ++pageIndex);
        }
    }

}
