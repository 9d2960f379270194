/*
 * Shows a pull-to-refresh two-column grid of live items for one channel, with a divider decoration
 * added in every constructor. Refresh and load-more each lazily create their own request object.
 * That object loads the page for the stored channel id and passes the outcome to the layout
 * callback it was given when created. The channel id must be set before a load starts, because
 * each request reads the field at call time. The last adapter position spans both columns.
 */
package com.yixia.live.game.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.yixia.live.api.game.ChannelLiveRequest;
import com.yixia.live.game.holder.GameLiveViewHolder;
import com.yixia.live.view.recycleview.LayoutCallback;
import com.yixia.live.view.recycleview.Pager;
import com.yixia.live.view.recycleview.PtrRecycleViewLayout;
import com.yixia.live.view.recycleview.decoration.ListDividerDecoration;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.adapter.RecyclerViewHolder;

/**
 * Description: 游戏直播分类列表
 */
public class ChannelGameListRecyclerViewLayout
        extends PtrRecycleViewLayout<LiveBean, ChannelLiveRequest> {

    /**
     * Read on every refresh and load-more. It stays null until setChannelId is called.
     */
    private String channelId;

    public ChannelGameListRecyclerViewLayout(Context context) {
        super(context);
        initItemDecoration();
    }

    public ChannelGameListRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItemDecoration();
    }

    public ChannelGameListRecyclerViewLayout(Context context, AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItemDecoration();
    }

    /**
     * Called from each constructor, so each instance gets one divider decoration, with edge
     * drawing turned on.
     */
    private void initItemDecoration() {
        getRecyclerView().addItemDecoration(new ListDividerDecoration(getContext())
                .setDrawEdges(true));
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void requestRefresh(Pager pager, LayoutCallback callback) {
        // The request object is built once and reused, so only the callback passed on the first
        // refresh is kept and later callbacks are ignored.
        if (primaryPresenter == null) {
            primaryPresenter = new ChannelListCallback(callback);
        }
        primaryPresenter.loadPage(channelId, pager.getPage());
    }

    @Override
    public void requestLoadMore(Pager pager, LayoutCallback callback) {
        // Load-more keeps its own request object, and so its own callback, apart from the one used
        // for refresh.
        if (secondaryPresenter == null) {
            secondaryPresenter = new ChannelListCallback(callback);
        }
        secondaryPresenter.loadPage(channelId, pager.getPage());
    }

    @Override
    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return GameLiveViewHolder.create(parent.getContext());
    }

    @Override
    public Pager getPtrPager() {
        // Each call hands back a fresh Pager constructed with 30.
        return new Pager(30);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // The final position takes both columns and every other position takes one. For example,
        // with 5 items, positions 0-3 form two rows of pairs and position 4 fills a row alone.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //处理条目View，占的格子数
                return position == getAdapter().getItemCount() - 1 ? 2 : 1;
            }
        });
        return gridLayoutManager;
    }

    /**
     * Request subclass that turns its own completion into calls on the stored LayoutCallback.
     */
    private class ChannelListCallback extends ChannelLiveRequest {
        private LayoutCallback listener;

        @Override
        public void onFinish(boolean success, String msg, ResponseDataBean<LiveBean> result) {
            // The raw cast only routes the generic result into handleResult.
            handleResult(success, msg, (ResponseDataBean) result);
        }

        public ChannelListCallback(LayoutCallback callback) {
            this.listener = callback;
        }

        public void handleResult(boolean success, String msg, ResponseDataBean<LiveBean> result) {
            // On success the list and getResult() go to the callback. On failure the code from
            // responseBean and the message go instead.
            if (success) {
                listener.onSuccess(result.getList(), getResult());
            } else {
                listener.onFailure(responseBean.getResult(), msg);
            }
        }
    }
}
