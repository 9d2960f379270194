package com.yixia.base.recycler;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * tv.garvoza.base.recycler's adapter over a list of rows under this name; setData also redraws.
 */
public abstract class BaseRecyclerAdapter<T> extends tv.garvoza.base.recycler.BaseRecyclerAdapter<T, RecyclerView.ViewHolder> {

    /** Replaces the rows and redraws. */
    @Override
    public void setData(List<T> list) {
        super.setData(list);
        notifyDataSetChanged();
    }
}
