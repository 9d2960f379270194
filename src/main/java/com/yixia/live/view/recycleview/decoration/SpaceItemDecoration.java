/*
 * Grid spacing: each item gets side offsets that add up to space between columns, plus a top
 * offset of space from the second row on. With a non-grid layout spanCount is 1, so only the top
 * gap applies.
 */
package com.yixia.live.view.recycleview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格条目间距：列与列、行与行之间都是space
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // 每列分到的左右间距之和相同，列宽一致
        outRect.left = column * space / spanCount;
        // For space 30 and 3 columns, the left/right offsets are 0/20, 10/10 and 20/0. Every
        // column's sum is 20, and each inner gap is 30.
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
