package com.yixia.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.base.recycler.view.NoMoreView;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

/**
 * A list that ends with a "没有更多了" row once there is no next page, but only when it holds more
 * items than the threshold: a short list ends without it.
 */
public abstract class NoMoreRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<M, VH> {

    private static final int ITEM_TYPE_NO_MORE = ItemType.values().length;

    private int noMoreThreshold = Integer.MAX_VALUE;
    private boolean hasMore;

    /**
     * The no-more row shows when the list holds more than count items, e.g. 19 for pages of 20.
     */
    public void setNoMoreThreshold(int count) {
        this.noMoreThreshold = count;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        super.setHasMore(hasMore);
        this.hasMore = hasMore;
    }

    private boolean showNoMore() {
        return !hasMore && items.size() > noMoreThreshold;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (showNoMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showNoMore() && position == getItemCount() - 1) {
            return ITEM_TYPE_NO_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public boolean isFullSpan(int position) {
        return getItemViewType(position) == ITEM_TYPE_NO_MORE || super.isFullSpan(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_NO_MORE) {
            return new RecyclerView.ViewHolder(new NoMoreView(parent.getContext())) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != ITEM_TYPE_NO_MORE) {
            super.onBindViewHolder(holder, position);
        }
    }
}
