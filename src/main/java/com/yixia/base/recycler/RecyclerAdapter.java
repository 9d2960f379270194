package com.yixia.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * BaseRecyclerAdapter with one row type: the subclass builds and binds the rows.
 */
public abstract class RecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    /** Rows call this from their click listeners. */
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        performItemClick(holder, view);
    }
}
