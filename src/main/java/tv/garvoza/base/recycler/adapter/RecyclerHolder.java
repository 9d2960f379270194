package tv.garvoza.base.recycler.adapter;

import android.view.View;

/**
 * A row that shows one item of type T. The adapter calls bindWithPosition with the item and its
 * index among the items; subclasses fill the views in bind.
 */
public class RecyclerHolder<T> extends RecyclerViewHolder {

    private T item;
    private int itemPosition = -1;

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    public void bindWithPosition(T item, int position) {
        this.itemPosition = position;
        bind(item);
    }

    public void bind(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    /**
     * The index among the adapter's items of the item last bound.
     */
    public int getItemPosition() {
        return itemPosition;
    }
}
