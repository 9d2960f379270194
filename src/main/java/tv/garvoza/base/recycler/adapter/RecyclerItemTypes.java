/*
 * Lays out headers, items, footers and one end row, in that order, and drives paged loading
 * through the noMore and loadingMore flags. getItemViewType gives each header and footer its own
 * type by index, items their getItemType value, and the end row the type endRowType picks.
 * onCreateViewHolder and onBindViewHolder walk the same order: header and footer rows come from
 * HeaderItem, and items are bound through bindItem. loadMore sets loadingMore before calling the
 * listener, and only addAll, replaceItems, clear and showNoMore clear it, so at most one page
 * request runs at a time.
 */
package tv.garvoza.base.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with item types. Adapter positions are the headers, the items, the footers,
 * then one end row: the loading layout while more can be loaded (binding it asks the
 * OnLoadMoreListener for the next page) or, after showNoMore(), the no-more layout. Item rows
 * come from onCreateItemHolder (or createItemHolder) and a RecyclerHolder is bound with its item.
 * Positions given to item methods (getItem, removeItem, onBindItemHolder ...) are indexes among
 * the items. With auto-notify on (the default) adding, replacing and clearing items notify the
 * list.
 */
public abstract class RecyclerItemTypes<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Header types are 100000 plus the header's index and footer types are 200000 plus the
     * footer's index, so each extra row has its own type. Item types must stay outside these
     * ranges and the two end-row types, because onCreateViewHolder tests those first.
     */
    private static final int TYPE_HEADER_BASE = 100000;
    private static final int TYPE_FOOTER_BASE = 200000;
    private static final int TYPE_LOADING = 300000;
    private static final int TYPE_NO_MORE = 300001;

    protected Context context;
    protected OnItemClickListener itemClickListener;

    /**
     * The live list, returned as is by getItems; changes made through it are not notified.
     */
    private final List<T> items = new ArrayList<>();
    private final List<HeaderItem> headers = new ArrayList<>();
    private final List<HeaderItem> footers = new ArrayList<>();

    private boolean autoNotify = true;
    private int loadingLayout;
    private int noMoreLayout;
    private LoadMoreListener loadMoreListener;
    private boolean noMore;
    /**
     * addAll(null) adds nothing but still clears this flag and notifies, which lets loading resume
     * after a failed page.
     */
    private boolean loadingMore;
    private OnItemSelectListener itemSelectListener;

    public RecyclerItemTypes(Context context) {
        this.context = context;
    }

    // ---- listeners

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface OnLoadMoreListener extends LoadMoreListener {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    /**
     * A header or footer row. Implement one pair of the names: createView / bindView,
     * onCreateView / onBindView, createHeaderView / bindHeaderView or getHeaderView / bindHeader.
     */
    public interface HeaderItem extends HeaderFooterAdapter.ExtraViewCallback {

        /**
         * Each default calls the next name, down to getHeaderView and bindHeader. An
         * implementation that overrides none yields a null view, which extraHolder replaces with
         * an empty one.
         */
        @Override
        default View createView(ViewGroup parent) {
            return onCreateView(parent);
        }

        @Override
        default void bindView(View view) {
            onBindView(view);
        }

        default View onCreateView(ViewGroup parent) {
            return createHeaderView(parent);
        }

        default void onBindView(View view) {
            bindHeaderView(view);
        }

        default View createHeaderView(ViewGroup parent) {
            return getHeaderView(parent);
        }

        default void bindHeaderView(View view) {
            bindHeader(view);
        }

        default View getHeaderView(ViewGroup parent) {
            return null;
        }

        default void bindHeader(View view) {
        }
    }

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setAutoNotify(boolean autoNotify) {
        this.autoNotify = autoNotify;
    }

    private void changed() {
        // With auto-notify off, adding, replacing and clearing change only the data, and the
        // caller must notify; showNoMore notifies either way.
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    // ---- items

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    public int getDataCount() {
        return items.size();
    }

    public int getDataSize() {
        return items.size();
    }

    public void addAll(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        // A page has arrived, even an empty one, so loading may be asked for again.
        loadingMore = false;
        changed();
    }

    public void addData(List<T> data) {
        addAll(data);
    }

    public void replaceItems(List<T> data) {
        items.clear();
        // Replacing the list starts paging over, so the end row can be the loading row again.
        noMore = false;
        loadingMore = false;
        if (data != null) {
            items.addAll(data);
        }
        changed();
    }

    public void clear() {
        items.clear();
        noMore = false;
        loadingMore = false;
        changed();
    }

    public void clearData() {
        clear();
    }

    public void clearItems() {
        clear();
    }

    public void setItems(List<T> data) {
        replaceItems(data);
    }

    /**
     * Removes the item without notifying; the caller sends the notify call.
     */
    public void removeItem(int position) {
        // Out-of-range indexes are ignored. A notifyItemRemoved for this item needs the header
        // count added: with two headers, item 3 sits at adapter position 5.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    /**
     * Puts item at position without notifying.
     */
    public void replaceItem(T item, int position) {
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
        }
    }

    // ---- headers and footers

    public void addHeader(HeaderItem header) {
        headers.add(header);
    }

    public void addHeaderView(HeaderItem header) {
        addHeader(header);
    }

    public void addFooterView(HeaderItem footer) {
        footers.add(footer);
    }

    public void clearHeaders() {
        headers.clear();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    // ---- end row

    public void setLoadMoreLayout(int layoutId, LoadMoreListener listener) {
        this.loadingLayout = layoutId;
        this.loadMoreListener = listener;
    }

    public void setLoadingFooter(int layoutId, LoadMoreListener listener) {
        setLoadMoreLayout(layoutId, listener);
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setNoMoreLayout(int layoutId) {
        this.noMoreLayout = layoutId;
    }

    public void setNoMoreFooter(int layoutId) {
        setNoMoreLayout(layoutId);
    }

    /**
     * The list has reached its end: the end row becomes the no-more layout and loading stops
     * until the items are cleared or replaced.
     */
    public void showNoMore() {
        noMore = true;
        loadingMore = false;
        // Notifies even with auto-notify off, because the end row changes type or disappears.
        notifyDataSetChanged();
    }

    public void showNoData() {
        showNoMore();
    }

    /**
     * Asks the OnLoadMoreListener for the next page now, unless a load is running or the end was
     * reached.
     */
    public void loadMore() {
        // A second bind of the loading row while a page is still loading finds loadingMore true
        // and does nothing.
        if (!noMore && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    private int endRowType() {
        // 0 means no end row. An empty list has none, so binding never asks for the first page;
        // the caller loads it or calls loadMore.
        if (items.isEmpty()) {
            return 0;
        }
        if (noMore) {
            // With no no-more layout set, reaching the end simply removes the end row.
            return noMoreLayout != 0 ? TYPE_NO_MORE : 0;
        }
        // The loading row exists whenever a listener is set, even without a loading layout;
        // onCreateViewHolder then gives it an empty view.
        return loadMoreListener != null ? TYPE_LOADING : 0;
    }

    // ---- RecyclerView.Adapter

    /**
     * The view type of the item at an index among the items.
     */
    public int getItemType(int position) {
        // The default of 0 puts every item in one type; subclasses return their own type for the
        // item at index position.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Two headers, three items, one footer and a load listener give 2 + 3 + 1 + 1 = 7 rows.
        return headers.size() + items.size() + footers.size() + (endRowType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // For those 7 rows, positions 0 and 1 give 100000 and 100001, positions 2 to 4 give
            // getItemType(0) to getItemType(2), position 5 gives 200000 and position 6 gives
            // 300000.
            return TYPE_HEADER_BASE + position;
        }
        int index = position - headers.size();
        if (index < items.size()) {
            return getItemType(index);
        }
        index -= items.size();
        if (index < footers.size()) {
            return TYPE_FOOTER_BASE + index;
        }
        return endRowType();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
            return extraHolder(headers.get(viewType - TYPE_HEADER_BASE).createView(parent), parent);
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
            return extraHolder(footers.get(viewType - TYPE_FOOTER_BASE).createView(parent), parent);
        }
        if (viewType == TYPE_LOADING && loadingLayout != 0) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(loadingLayout, parent, false));
        }
        if (viewType == TYPE_NO_MORE && noMoreLayout != 0) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(noMoreLayout, parent, false));
        }
        // Reached only when no loading layout is set: an empty view is used as the loading row, so
        // binding it still triggers loadMore.
        if (viewType == TYPE_LOADING) {
            return new RecyclerViewHolder(new View(parent.getContext()));
        }
        return onCreateItemHolder(parent, viewType);
    }

    private RecyclerViewHolder extraHolder(View view, ViewGroup parent) {
        if (view == null) {
            view = new View(parent.getContext());
        }
        // A view can have only one parent, so a header or footer view reused from an earlier
        // holder is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerViewHolder(view);
    }

    /**
     * Makes the row of an item view type; a subclass overrides this or createItemHolder.
     */
    public RecyclerViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Reached when a subclass overrides neither creator, so the first item row throws
     * IllegalStateException naming its type.
     */
    public RecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " makes no rows of type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Both bind paths take the payload route, so headers, items, footers and the end row are
        // handled in one place.
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payloads) {
        if (position < headers.size()) {
            headers.get(position).bindView(holder.itemView);
            return;
        }
        int index = position - headers.size();
        if (index < items.size()) {
            onBindItemHolder(holder, index, payloads);
            return;
        }
        index -= items.size();
        if (index < footers.size()) {
            footers.get(index).bindView(holder.itemView);
            return;
        }
        // Only the loading row triggers a load; the no-more row binds nothing.
        if (holder.getItemViewType() == TYPE_LOADING) {
            loadMore();
        }
    }

    /**
     * Binds the row of the item at index position.
     */
    public void onBindItemHolder(RecyclerViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void onBindItemHolder(RecyclerViewHolder holder, int position, List payloads) {
        bindItem(holder, position);
    }

    @SuppressWarnings("unchecked")
    private void bindItem(final RecyclerViewHolder holder, final int position) {
        // Rows that are not RecyclerHolder get no item here; the subclass binds them itself.
        if (holder instanceof RecyclerHolder) {
            ((RecyclerHolder<T>) holder).bindWithPosition(getItem(position), position);
        }
        if (itemSelectListener != null) {
            // The listener is replaced on each bind. The item index is computed at tap time as the
            // adapter position minus the header count, so with two headers a tap on adapter
            // position 4 reports item 2, even after inserts above it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (itemSelectListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        itemSelectListener.onItemSelected(adapterPosition - headers.size());
                    }
                }
            });
        }
    }

    /**
     * Headers, footers and the end row take a whole row of a grid.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Negative indexes are headers, and indexes past the items are footers or the
                    // end row; both span the whole grid, while items keep the span size the
                    // wrapped lookup gives.
                    int index = position - headers.size();
                    if (index < 0 || index >= items.size()) {
                        return grid.getSpanCount();
                    }
                    return lookup.getSpanSize(position);
                }
            });
        }
    }
}
