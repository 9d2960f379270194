/*
 * Applies refresh and load-more results to the list: it fills the adapter, advances the shared
 * Pager and switches the layout between the list, empty and network-error views.
 */
package com.yixia.live.view.recycleview;

import java.util.List;

import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;

/**
 * 刷新数据以及加载更多的回调
 */

public class LayoutCallback<T> extends DataCallback<T> {
    private Pager pager;
    protected PtrRecycleViewLayout layout;
    protected RecyclerItemTypes<T> adapter;

    public LayoutCallback(int type, Pager pager, PtrRecycleViewLayout layout, RecyclerItemTypes<T> adapter) {
        super(type);
        this.pager = pager;
        this.layout = layout;
        this.adapter = adapter;
    }

    @Override
    protected void onRefreshSuccess(List<T> data, int code) {

        // Auto-notify is off while clearing and adding, so the adapter is redrawn once by the
        // single notifyDataSetChanged.
        adapter.setAutoNotify(false);
        adapter.clear();
        adapter.addAll(data);

        adapter.setAutoNotify(true);
        adapter.notifyDataSetChanged();
        pager.nextPage();

        // A null or empty refresh shows the empty view and the no-more footer; otherwise
        // showLoading brings the list back into view.
        if (data == null || data.size() <= 0) {
            layout.showNoContent();
            adapter.showNoMore();
        } else {
            layout.showLoading();
            // With code 4006 the no-more footer is shown even when items arrived.
            if (code == 4006) {
                adapter.showNoMore();
            }
        }

        pager.clearLoadingFlag();
        layout.stopRefresh();
    }

    @Override
    protected void onLoadMoreSuccess(List<T> data, int code) {
        if (data != null && data.size() > 0) {
            adapter.addAll(data);
            pager.nextPage();
        } else {
            pager.setCanLoadMore(false);
            adapter.showNoMore();
        }
        pager.clearErrorFlag();
        layout.stopRefresh();
    }


    @Override
    protected void onRefreshFailed(int code, String message) {
        adapter.clear();

        pager.clearLoadingFlag();
        // Code 4111 shows the network-error view; any other failure code shows the empty view.
        if (code == 4111)
            layout.showNetError();
        else
            layout.showNoContent();

        layout.stopRefresh();
    }

    @Override
    protected void onLoadMoreFailed(int code, String message) {
        // A failed load-more shows the no-more footer but leaves canLoadMore unchanged.
        pager.clearErrorFlag();
        layout.stopRefresh();
        adapter.showNoMore();
    }
}
