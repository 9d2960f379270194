/*
 * Provides a RecyclerView adapter that lays out an optional header view, then the data items, then
 * one trailing row that is either a loading footer or a no-more row. Subclasses create and bind
 * only the data rows; the header, footer and no-more rows are built here from the header view and
 * two layouts. getItemCount and getItemViewType both derive the row layout from headerView,
 * footerEnabled and noMoreEnabled, so the two must agree. Binding the loading footer calls the
 * LoadMoreListener, which is how reaching the end of the list asks for more data.
 */
package com.yixia.comment.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A synchronized list locks each single call, but a caller iterating the list from getItems
     * must synchronize on it by hand.
     */
    protected List<M> items = Collections.synchronizedList(new ArrayList<M>());
    private View headerView;
    private boolean footerEnabled = true;
    private boolean noMoreEnabled = false;
    /**
     * The data size must be greater than this value before turning load-more off can show the
     * no-more row.
     */
    private int noMoreThreshold;
    private LoadMoreListener loadMoreListener;

    /**
     * None of the mutators call a notify method, so the caller must tell the RecyclerView about
     * changes.
     */
    public void insertItem(int position, M m) {
        items.add(position, m);
    }

    public void addAll(Collection<? extends M> c) {
        // A null collection is ignored rather than throwing.
        if (c != null) {
            items.addAll(c);
        }

    }

    public void clear() {
        items.clear();
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public List<M> getItems() {
        return items;
    }

    public int getDataSize() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // Example: header set, 5 items, footer on, no-more off gives 5 + 1 + 1 = 7 rows.
        int itemCount = getDataSize();
        if (headerView != null) itemCount += 1;
        if (footerEnabled) itemCount += 1;
        if (noMoreEnabled) itemCount += 1;
        return itemCount;
    }

    public M getItem(int position) {
        // Converts an adapter position to a data index. Any row outside the data gives null.
        // Example: with a header, position 0 becomes -1 and returns null.
        if (headerView != null) position--;
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types are ItemType ordinals. Any type that is not header, footer or no-more is
        // treated as a data row and built by the subclass.
        if (viewType == ItemType.ITEM_TYPE_HEADER.ordinal()) {
            // The header holder wraps the same View passed to setHeaderView.
            holder = new HeaderViewHolder(headerView);
        } else if (viewType == ItemType.ITEM_TYPE_FOOT.ordinal()) {
            holder = new FooterViewHolder(View.inflate(parent.getContext(), R.layout.yxcomment_foot_loading, null));
        } else if (viewType == ItemType.ITEM_TYPE_NO_MORE.ordinal()) {
            holder = new FooterViewHolder(View.inflate(parent.getContext(), R.layout.yxcomment_foot_no_more, null));
        } else {
            holder = onCreateItemViewHolder(parent);
        }

        return holder;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onLoadMore fires on every bind of the footer row, not once, so the listener has to cope
        // with repeated calls.
        if (getItemViewType(position) == ItemType.ITEM_TYPE_FOOT.ordinal()) {
            //准备开始执行滚动加载动作
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }else if(getItemViewType(position) != ItemType.ITEM_TYPE_NO_MORE.ordinal()){
            // The subclass receives the raw adapter position, which still counts the header, so it
            // should resolve the model with getItem(position).
            if (getItemViewType(position) == ItemType.ITEM_TYPE_ITEM.ordinal()) { //普通类型
                onBindItemViewHolder((VH) holder, position);
            }
        }

    }

    public abstract void onBindItemViewHolder(VH holder, int position);

    @Override
    public int getItemViewType(int position) {
        // With no header and 3 items, position 3 is the trailing row. With a header it is position
        // 4. The footer check comes before the no-more check.
        if (position == 0 && headerView != null) {
            return ItemType.ITEM_TYPE_HEADER.ordinal();
        } else if ((headerView != null && footerEnabled && position == items.size() + 1) ||
                (headerView == null && footerEnabled && position == items.size())) {
            return ItemType.ITEM_TYPE_FOOT.ordinal();
        } else if ((headerView != null && noMoreEnabled && position == items.size() + 1) ||
                (headerView == null && noMoreEnabled && position == items.size())) {
            return ItemType.ITEM_TYPE_NO_MORE.ordinal();
        } else {
            return ItemType.ITEM_TYPE_ITEM.ordinal();
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Turning load-more off shows the no-more row only when there are more items than
     * noMoreThreshold; otherwise no trailing row is shown. Turning it on always hides the no-more
     * row.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        footerEnabled = enabled;
        if (getDataSize() > noMoreThreshold) {
            noMoreEnabled = !enabled;
        } else {
            noMoreEnabled = false;
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Ordinals serve as view type ids, so reordering these constants changes the ids.
     */
    protected enum ItemType {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_ITEM,
        ITEM_TYPE_FOOT,
        ITEM_TYPE_NO_MORE
    }

}
