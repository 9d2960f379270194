/*
 * Keeps a plain item list with an optional header view and a loading row, and maps adapter
 * positions onto that list for RecyclerView. getItemCount and getItemViewType lay out the header,
 * then the items, then the loading row. onCreateViewHolder builds the header and loading rows
 * itself and hands item rows to the create chain; onBindViewHolder wires tap and long-press
 * listeners and then runs the bind chain. The loading flag is set when the loading row is bound
 * and cleared only by setHasMore, so at most one page request is outstanding at a time. Many
 * methods are alternate names that forward to one implementation.
 */
package tv.garvoza.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over items of type M. Adapter positions are an optional header at 0, the items,
 * then a loading row while setHasMore(true) is in force (it is at first, so an empty list with a
 * listener asks for its first page); binding that row asks the OnLoadMoreListener for the next page. Subclasses make and bind the item rows (createHolder and
 * bindHolder, or one of the other names below) and get adapter positions, which getItem() maps to
 * items. The mutators change only the list: callers send the notify calls.
 */
public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The live list: getItems and its other names return this same object, so changes made through
     * it are not notified either and must be followed by a notify call.
     */
    protected List<M> items = new ArrayList<>();

    private View headerView;
    private boolean hasMore = true;
    private boolean loadMoreEnabled = true;
    /**
     * True from the moment the loading row is bound until setHasMore is called. While it is true,
     * rebinding the loading row asks for nothing, so setHasMore has to follow every page, even a
     * failed one, or loading stops for good.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener onItemDeleteListener;
    /**
     * Used only to turn a tapped view into its adapter position; while it is null, taps and long
     * presses on item rows are ignored.
     */
    private RecyclerView recyclerView;

    /**
     * The ordinals of these constants are the view type numbers, so reordering the constants
     * changes the types returned.
     */
    protected enum ItemType {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_ITEM,
        ITEM_TYPE_FOOT
    }

    // ---- items

    public void add(M item) {
        items.add(item);
    }

    public void add(int position, M item) {
        items.add(position, item);
    }

    public void addAll(Collection<? extends M> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public void addItems(List<M> data) {
        addAll(data);
    }

    public void addData(List<M> data) {
        addAll(data);
    }

    public void addList(List<M> data) {
        addAll(data);
    }

    public void setItems(Collection<? extends M> data) {
        items.clear();
        addAll(data);
    }

    public void setData(List<M> data) {
        setItems(data);
    }

    public void clear() {
        items.clear();
    }

    public void clearItems() {
        items.clear();
    }

    public void clearData() {
        items.clear();
    }

    public void removeAllItems() {
        items.clear();
    }

    /**
     * position is an index into the items.
     */
    public void remove(int position) {
        removeItem(position);
    }

    public void removeItem(int position) {
        // Indexes outside 0 to size-1 are ignored, so a stale position does nothing instead of
        // throwing.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    public void removeData(int position) {
        removeItem(position);
    }

    public void replaceItem(int position, M item) {
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
        }
    }

    public void updateData(int position, M item) {
        replaceItem(position, item);
    }

    /**
     * The item at an adapter position (the header skipped); null for the header, the loading row
     * or a position out of range.
     */
    public M getItem(int position) {
        // With a header, adapter position 1 gives index 0, and position 0 gives -1 and so null.
        // With five items, the loading row at position 6 gives index 5, also null.
        return getItemAt(position - getHeaderCount());
    }

    /**
     * The item at an index into the items; null when out of range.
     */
    public M getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public M getItemData(int index) {
        return getItemAt(index);
    }

    public List<M> getItems() {
        return items;
    }

    public List<M> getList() {
        return items;
    }

    public List<M> getData() {
        return items;
    }

    public List<M> getDataList() {
        return items;
    }

    public int getDataCount() {
        return items.size();
    }

    public int getListSize() {
        return items.size();
    }

    public int getDataSize() {
        return items.size();
    }

    public int getSize() {
        return items.size();
    }

    // ---- header and loading row

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void addHeaderView(View headerView) {
        setHeaderView(headerView);
    }

    public int getHeaderCount() {
        return headerView != null ? 1 : 0;
    }

    public boolean isHeader(int position) {
        return headerView != null && position == 0;
    }

    /**
     * The header and the loading row take a whole row of a grid.
     */
    public boolean isFullSpan(int position) {
        int type = getItemViewType(position);
        return type == ItemType.ITEM_TYPE_HEADER.ordinal() || type == ItemType.ITEM_TYPE_FOOT.ordinal();
    }

    public void setHasMore(boolean hasMore) {
        // Clearing loading here lets the next bind of the loading row ask for another page;
        // passing false also removes that row from getItemCount.
        this.hasMore = hasMore;
        this.loading = false;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setFooterEnabled(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    private boolean showLoadMore() {
        // The loading row exists only when all three hold; with no OnLoadMoreListener there is
        // never a loading row, whatever hasMore says.
        return hasMore && loadMoreEnabled && onLoadMoreListener != null;
    }

    // ---- taps

    /**
     * Taps on the item rows of recyclerView reach listener with the adapter position.
     */
    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = listener;
    }

    /**
     * Reports a tap on view inside the row of holder to the OnItemClickListener, with the row's
     * adapter position.
     */
    public void performItemClick(RecyclerView.ViewHolder holder, View view) {
        // Read at tap time, so items inserted or removed since binding are accounted for;
        // NO_POSITION means the row is being removed, and the tap is dropped.
        int position = holder.getAdapterPosition();
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(view, position);
        }
    }

    public void onItemClick(RecyclerView.ViewHolder holder, View view) {
        performItemClick(holder, view);
    }

    public void notifyItemClick(RecyclerView.ViewHolder holder, View view) {
        performItemClick(holder, view);
    }

    public void notifyItemClicked(RecyclerView.ViewHolder holder, View view) {
        performItemClick(holder, view);
    }

    public void attachTo(RecyclerView recyclerView, OnItemClickListener listener) {
        setOnItemClickListener(recyclerView, listener);
    }

    public void setRecyclerAndListener(RecyclerView recyclerView, OnItemClickListener listener) {
        setOnItemClickListener(recyclerView, listener);
    }

    /**
     * Long presses on the item rows reach listener, to offer deleting the item.
     */
    public void setOnItemDeleteListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.onItemDeleteListener = listener;
    }

    private int positionOf(View v) {
        return recyclerView != null ? recyclerView.getChildAdapterPosition(v) : RecyclerView.NO_POSITION;
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // A header, five items and hasMore with a listener give 1 + 5 + 1 = 7 rows: the header at
        // 0, the items at 1 to 5 and the loading row at 6.
        return getHeaderCount() + items.size() + (showLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ItemType.ITEM_TYPE_HEADER.ordinal();
        }
        if (showLoadMore() && position == getHeaderCount() + items.size()) {
            return ItemType.ITEM_TYPE_FOOT.ordinal();
        }
        return ItemType.ITEM_TYPE_ITEM.ordinal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only the layout manager present at attach time is wrapped. Its current span lookup stays
        // in use for item rows, while header and loading rows get every column.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof android.support.v7.widget.GridLayoutManager) {
            final android.support.v7.widget.GridLayoutManager grid =
                    (android.support.v7.widget.GridLayoutManager) manager;
            final android.support.v7.widget.GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFullSpan(position) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.ITEM_TYPE_HEADER.ordinal() && headerView != null) {
            // A view can have only one parent, so the header is detached from any earlier parent
            // before it becomes a new holder's view.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        if (viewType == ItemType.ITEM_TYPE_FOOT.ordinal()) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            // Ten density-independent pixels converted to pixels: at a density of 3.0 that is 30
            // px above and below the progress bar.
            int padding = (int) (10 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return createHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == ItemType.ITEM_TYPE_HEADER.ordinal()) {
            return;
        }
        if (type == ItemType.ITEM_TYPE_FOOT.ordinal()) {
            // Only the first bind while not loading asks for a page. Later binds, such as after
            // scrolling away and back, do nothing until setHasMore clears the flag.
            if (!loading && onLoadMoreListener != null) {
                loading = true;
                onLoadMoreListener.onLoadMore();
            }
            return;
        }
        // Listeners are set afresh on every bind, replacing those of the recycled holder. The
        // position is looked up at tap time through recyclerView, so it stays right after the list
        // changes.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = positionOf(v);
                    if (adapterPosition != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, adapterPosition);
                    }
                }
            });
        }
        if (onItemDeleteListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int adapterPosition = positionOf(v);
                    if (adapterPosition != RecyclerView.NO_POSITION && onItemDeleteListener != null) {
                        onItemDeleteListener.onItemClick(v, adapterPosition);
                        // Returning true consumes the long press so that no plain tap follows;
                        // false lets the press go on as usual when the position is unknown.
                        return true;
                    }
                    return false;
                }
            });
        }
        // position is the adapter position with the header counted, so subclasses reach their item
        // with getItem(position).
        bindHolder((VH) holder, position);
    }

    /*
     * Row makers: a subclass overrides one of these names; each hands on to the next.
     */

    public VH createHolder(ViewGroup parent) {
        // Each create name calls the next, down to onCreateItemViewHolder, which throws.
        // Overriding any one of them ends the chain there; overriding none makes the first item
        // row throw IllegalStateException.
        return createViewHolder(parent);
    }

    public VH createViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    public VH onCreateViewHolder(ViewGroup parent) {
        return onCreateHolder(parent);
    }

    public VH onCreateHolder(ViewGroup parent) {
        return onCreateItemHolder(parent);
    }

    public VH onCreateItemHolder(ViewGroup parent) {
        return createItemHolder(parent);
    }

    public VH createItemHolder(ViewGroup parent) {
        return onCreateItemViewHolder(parent);
    }

    public VH onCreateItemViewHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " makes no rows");
    }

    /*
     * Row binders, in the same way; position is the adapter position.
     */

    public void bindHolder(VH holder, int position) {
        // The binders chain the same way to an empty onBindItemViewHolder, so a subclass that
        // overrides none leaves its rows as they were created.
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(VH holder, int position) {
        onBindHolder(holder, position);
    }

    public void onBindHolder(VH holder, int position) {
        onBindItem(holder, position);
    }

    public void onBindItem(VH holder, int position) {
        bindItemHolder(holder, position);
    }

    public void bindItemHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    public void onBindItemViewHolder(VH holder, int position) {
    }
}
