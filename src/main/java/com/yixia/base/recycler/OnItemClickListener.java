package com.yixia.base.recycler;

/**
 * Click on a row of a BaseRecyclerAdapter (tv.garvoza.base.recycler's listener under this name).
 */
public interface OnItemClickListener extends tv.garvoza.base.recycler.OnItemClickListener {
}
