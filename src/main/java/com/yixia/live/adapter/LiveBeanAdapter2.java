/*
 * Narrows the shared recycler adapter to LiveBean rows, with a showTag flag for subclasses.
 */
package com.yixia.live.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;

public abstract class LiveBeanAdapter2<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<LiveBean, VH> {
    protected boolean showTag;

    @Override
    public LiveBean getItem(int position) {
        // Goes through getLiveBean, which calls super.getItem, so this override does not recurse.
        return getLiveBean(position);
    }

    public LiveBean getLiveBean(int position) {
        return (LiveBean) super.getItem(position);
    }

    public void setItems(List<LiveBean> items) {
        super.setItems(items);
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    @Override
    public List<LiveBean> getItems() {
        // Returns the base adapter's own list, so changes made through it alter the adapter's
        // data.
        return items;
    }
}
