package com.yixia.base.recycler;

import android.view.View;

/**
 * Click on a row of a BaseRecyclerAdapter.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
