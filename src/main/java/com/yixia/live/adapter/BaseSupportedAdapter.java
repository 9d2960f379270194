/*
 * Narrows the generic recycler base adapter to HasSupportedBean items: getItem is overridden to
 * return getBean's cast of the base item, so callers get a typed bean without casting.
 */
package com.yixia.live.adapter;

import android.support.v7.widget.RecyclerView;

import com.yixia.live.bean.HasSupportedBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;

import java.util.List;

public abstract class BaseSupportedAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<HasSupportedBean, VH> {

    @Override
    public HasSupportedBean getItem(int position) {
        return getBean(position);
    }

    public void setItems(List<HasSupportedBean> data){
        super.setItems(data);
    }

    public HasSupportedBean getBean(int pos){
        return (HasSupportedBean) super.getItem(pos);
    }
}
