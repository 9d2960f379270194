/*
 * Holds the adapter's items in a lazily created synchronized list and offers add, remove, replace
 * and read operations on it. Until the first addAll the list is null: reads return null, counts
 * return 0 and mutations are ignored. None of these methods notify the RecyclerView.
 */
package com.yixia.live.view.recycleview.loadmore;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Explain:数据处理
 */
public abstract class ListDataSource<M, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<M> data;

    public void addAll(Collection<? extends M> collection) {
        if (data == null) {
            // The list is created only on the first add, so clear() before any add leaves it null.
            data = Collections.synchronizedList(new ArrayList<M>());
        }
        data.addAll(collection);
    }

    public void addData(Collection<? extends M> collection) {
        addAll(collection);
    }

    public void clear() {
        if (data != null)
            data.clear();
    }

    public void clearData() {
        clear();
    }

    public void removeAt(int location) {
        if (data != null) {
            // Unlike setItem and getItem there is no bounds check here; an out-of-range index
            // throws IndexOutOfBoundsException.
            data.remove(location);
        }
    }

    public void removeItem(M obj) {
        if (data != null) {
            data.remove(obj);
        }
    }

    public void setItem(int pos, M m) {
        // A pos at or past the end is ignored instead of appended.
        if (data != null && pos < data.size()) {
            data.set(pos, m);
        }
    }

    public M getItem(int position) {
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void remove(M obj) {
        removeItem(obj);
    }

    /**
     * Returns the backing list itself, or null before the first add.
     */
    public List<M> getList() {
        return data;
    }

    public List<M> getData() {
        return data;
    }

    public List<M> getDataList() {
        return data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public int getDataCount() {
        return getCount();
    }
}
