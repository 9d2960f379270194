/*
 * Lists items from UserBuyListRequest for type 40 in a vertical list, paging by page number. A
 * refresh resets the counter to 0, and each load increments it before sending, so the first
 * request asks for page 1. One request runs at a time, guarded by the request field, and its
 * handler clears or extends the adapter, shows a placeholder when empty, and ends the
 * pull-to-refresh animation. Tapping an item opens WebActivity on the about path from the item's
 * course info.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.WebActivity;
import com.yixia.live.adapter.PayClassAdapter;
import com.yixia.live.api.UserBuyListRequest;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;

public class payClassFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private PayClassAdapter adapter;
    private PtrClassicFrameLayout refreshView;
    private RelativeLayout noFriendsView;

    /**
     * Last page number sent; 0 before the first load, so a refresh followed by the pre-increment
     * requests page 1 and each load-more asks for the next.
     */
    private int page;

    /**
     * Non-null while a load is running; loadData ignores calls until the handler sets it back to
     * null.
     */
    private RequestTask request;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_pay_class;
    }

    @Override
    protected void findView() {
        refreshView = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        noFriendsView = (RelativeLayout) rootView.findViewById(R.id.no_friends);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        // 1: vertical orientation
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false){});
        // The placeholder stays hidden until a result shows the list is empty.
        noFriendsView.setVisibility(View.GONE);
        loadData(true);
    }

    @Override
    protected void initData() {
        adapter = new PayClassAdapter(context);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // getItemData returns an untyped value, so it is cast to LiveBean before its
                // course info supplies the URL.
                LiveBean model = (LiveBean) adapter.getItemData(position);
                if (model != null) {
                    Intent i = new Intent(getContext(), WebActivity.class);
                    i.putExtra("url", model.getCourseInfo().getAboutPath());
                    startActivity(i);
                }
            }
        });
        refreshView.setPtrHandler(new PtrDefaultHandler() {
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
    }

    public synchronized void loadData(boolean refresh) {
        if (request == null) {
            if (refresh) page = 0;
            // requestPage takes the type first, so 40 is the type code and ++page the page number;
            // the counter advances when the request is sent, before its result is known.
            request = new UserBuyListRequest() {
                @Override
                public void onFinish(boolean isSuccess, String message, ResponseDataBean<LiveBean> data) {
                    handleResult(isSuccess, message, (ResponseDataBean<LiveBean>) data);
                }

                public void handleResult(boolean isSuccess, String message, ResponseDataBean<LiveBean>
                        responseDataBean) {
                    if (refreshView.isRefreshing()) {
                        refreshView.refreshComplete();
                    }
                    // The list counts as finished when a reply is shorter than its limit: with the
                    // fixed limit of 30, 30 items keep load-more on and 12 turn it off.
                    adapter.setHasMore(isSuccess && responseDataBean.getList().size() == responseDataBean.getLimit());
                    if (refresh) {
                        adapter.clearItems();
                    }

                    if (isSuccess) {
                        adapter.addItems(responseDataBean.getList());
                        noFriendsView.setVisibility(View.GONE);
                    } else {
                        ToastUtil.show(payClassFragment.this.context, message);
                    }
                    adapter.notifyDataSetChanged();

                    // Checked after adding, so a failed refresh that cleared the list also shows
                    // the placeholder.
                    if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                        noFriendsView.setVisibility(View.VISIBLE);
                    }

                    request = null;
                }
            }.requestPage(40,++page);
        }
    }

}
