/*
 * Lays out positions as an optional header at 0, then the ListDataSource items, then at most one
 * footer row that is either a loading row or a no-more row. getItemCount, getItemViewType and
 * onBindViewHolder all shift positions by the header count. Binding the loading row calls
 * LoadMoreListener.onLoadMore once, and the guard flag stays set until setLoadingEnabled or
 * setHasMore resets it. Subclasses create and bind the content holders, and may override the
 * footer views. None of the setters notify the RecyclerView, so callers must refresh it after
 * changing data, header or footer state.
 */
package com.yixia.live.view.recycleview.loadmore;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.recycler.view.LoadingView;
import com.yixia.base.recycler.view.NoMoreView;

/**
 * Adapter with an optional header view and a loading / no-more footer.
 */
public abstract class BaseLoadMoreAdapter<M, VH extends RecyclerView.ViewHolder>
        extends ListDataSource<M, RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType. Any unknown type falls through to
     * onCreateItemViewHolder, so a subclass may add its own.
     */
    private static final int ITEM_TYPE_LOADING_VIEW = 1;
    private static final int ITEM_TYPE_CONTENT = 2;
    private static final int ITEM_TYPE_NO_MORE_VIEW = 3;
    private static final int ITEM_TYPE_HEADER_VIEW = 4;
    private boolean loadingEnabled = false;
    private boolean noMoreEnabled = false;
    /**
     * Set on the first bind of the loading row so that rebinding it does not request the same page
     * twice.
     */
    private boolean loadMoreTriggered = false;
    /**
     * Read only by setHasMore. Hiding the footer also switches off the no-more row.
     */
    private boolean footerVisible = true;

    @Nullable
    private LoadMoreListener loadMoreListener;
    @Nullable
    private View headerView;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ITEM_TYPE_LOADING_VIEW:
                viewHolder = new SimpleViewHolder(createLoadingView(parent));
                break;
            case ITEM_TYPE_NO_MORE_VIEW:
                viewHolder = new SimpleViewHolder(createNoMoreView(parent));
                break;
            case ITEM_TYPE_HEADER_VIEW:
                // The single header holder wraps the same headerView instance.
                viewHolder = new SimpleViewHolder(headerView);
                break;
            case ITEM_TYPE_CONTENT:
            default:
                viewHolder = onCreateItemViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_LOADING_VIEW:
                // Fires at most once per enable cycle, even when no listener is set yet.
                if (loadMoreListener != null && !loadMoreTriggered) {
                    loadMoreListener.onLoadMore();
                }
                loadMoreTriggered = true;
                break;
            case ITEM_TYPE_CONTENT:
                // The header occupies position 0, so with a header, position 1 binds data index 0.
                onBindItemViewHolder((VH) holder, headerView != null ? position - 1 : position);
                break;
            default:
        }
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public int getItemViewType(int position) {
        if (headerView != null) {
            if (position == 0) {
                return ITEM_TYPE_HEADER_VIEW;
            }
            position -= 1;
        }

        // Example: 5 items with a header gives getItemCount 7, and position 6 becomes 5 ==
        // getCount(), the footer. If both flags are set, the loading row wins because it is
        // checked first.
        return (loadingEnabled && position == getCount()) ? ITEM_TYPE_LOADING_VIEW :
                (noMoreEnabled && position == getCount()) ? ITEM_TYPE_NO_MORE_VIEW :
                        ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        int size = getCount();
        if (headerView != null) {
            size += 1;
        }
        // One footer row is added even when both flags are true.
        return loadingEnabled || noMoreEnabled ? size + 1 : size;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(
            ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected View createLoadingView(ViewGroup parent) {
        return new LoadingView(parent.getContext());
    }

    protected View createNoMoreView(ViewGroup parent) {
        return new NoMoreView(parent.getContext());
    }

    public void setLoadingEnabled(boolean enabled) {
        this.loadingEnabled = enabled;
        // Clearing the guard lets the next bind of the loading row request a new page.
        loadMoreTriggered = false;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setLoadingEnabled(enabled);
    }

    /**
     * With more pages the loading footer shows; without, the no-more footer shows unless the
     * footer is hidden.
     */
    public void setHasMore(boolean hasMore) {
        setLoadingEnabled(hasMore);
        // setHasMore(false) with the footer visible turns loading off and no-more on. With the
        // footer hidden, neither row shows.
        setNoMoreEnabled(!hasMore && footerVisible);
    }

    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
        // Showing the footer again does not restore the no-more row; that waits for the next
        // setHasMore call.
        if (!visible) {
            setNoMoreEnabled(false);
        }
    }

    public void setLoadMoreListener(@Nullable LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setNoMoreEnabled(boolean enabled) {
        this.noMoreEnabled = enabled;
    }

    /**
     * Changing the header shifts every content position by one.
     */
    public void setHeaderView(@Nullable View headerView) {
        this.headerView = headerView;
    }

    public void addHeaderView(@Nullable View headerView) {
        setHeaderView(headerView);
    }

    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    private class SimpleViewHolder extends RecyclerView.ViewHolder {

        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
