/*
 * Base for adapters over LiveBean lists. getItemAt is routed through getItem, which reads the base
 * adapter's storage, so a subclass that overrides getItem changes both lookups.
 */
package com.yixia.live.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;

public abstract class LiveBeanAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<LiveBean, VH> {

    @Override
    public LiveBean getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public void setData(List<LiveBean> data) {
        super.setData(data);
    }

    /**
     * Stored for subclasses; nothing here reads it.
     */
    protected boolean editMode;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public LiveBean getItem(int position) {
        return super.getItemAt(position);
    }
}
