/*
 * Narrows the shared recycler adapter to FollowBean rows, leaving the view holder type to
 * subclasses.
 */
package com.yixia.live.adapter;

import android.support.v7.widget.RecyclerView;

import com.yixia.live.bean.FollowBean;

import java.util.List;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

public abstract class FollowBeanAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<FollowBean, VH> {

    @Override
    public FollowBean getItem(int position) {
        return getFollowBean(position);
    }

    public void setItems(List<FollowBean> items) {
        super.setItems(items);
    }

    public FollowBean getFollowBean(int position) {
        // Calling super.getItem, not getItem, keeps this from looping back through the getItem
        // override.
        return (FollowBean) super.getItem(position);
    }

}
