/*
 * Computes offsets for a two-column RecyclerView grid. Outer edges get a side margin and the inner
 * edges a smaller gap. The first row can get extra top space, and every item gets bottom space.
 * All spacing is fixed in dp at construction and is scaled up on screens wider than two 171dp
 * cells plus their margins.
 */
package com.yixia.live.view.recycleview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.util.DensityUtil;

/**
 * Two-column grid spacing.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpacing;
    private int topSpacing;
    private int bottomSpacing;
    private int sideSpacing;
    private Context context;
    /**
     * Adapter position treated as the first grid cell. It decides which two positions get top
     * spacing and which parity is the left column; nothing here changes it from 0.
     */
    private int firstPosition = 0;
    private boolean includeTopSpacing = true;
    int itemCount;

    public GridItemDecoration(Context cxt) {
        context = cxt;
        initSpacing();
    }

    private void initSpacing() {
        itemSpacing = DensityUtil.dip2px(context, 7);
        topSpacing = DensityUtil.dip2px(context, 10);
        bottomSpacing = DensityUtil.dip2px(context, 20);
        sideSpacing = DensityUtil.dip2px(context, 14);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        //如果屏幕宽度大于图片2个宽度，适配特大屏、pad等尺寸大的屏幕，使图片宽度根据比例而拉伸
        int sizeWidth = (DensityUtil.dip2px(context, 171) + itemSpacing + sideSpacing) * 2;
        // Example at 2px per dp: sizeWidth = (342 + 14 + 28) * 2 = 768, so a 1080px screen gives
        // scale 1080 / 768 = 1.40625. The gaps become about 9.8dp and 19.7dp, and bottomSpacing
        // becomes twice the scaled gap. topSpacing keeps its unscaled 10dp.
        if (screenWidth > sizeWidth) {
            float screenDpiWidth = DensityUtil.px2dip(context, screenWidth);
            float sizeDpiWidth = DensityUtil.px2dip(context, sizeWidth);
            float scale = screenDpiWidth / sizeDpiWidth;
            itemSpacing = DensityUtil.dip2px(context, scale * 7.0F);
            sideSpacing = DensityUtil.dip2px(context, scale * 14.0F);
            bottomSpacing = 2 * itemSpacing;
        }
    }

    public GridItemDecoration setIncludeTopSpacing(boolean b) {
        includeTopSpacing = b;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        itemCount = state.getItemCount();
        int position = parent.getChildLayoutPosition(view);
        // The two positions starting at firstPosition form the first row.
        if (includeTopSpacing && (position == firstPosition || position == firstPosition + 1)) {
            outRect.top = topSpacing;
        }
        // Left cells get sideSpacing then itemSpacing and right cells the reverse. The gap between
        // columns is therefore 2 * itemSpacing, which at 7dp equals the 14dp outer margin.
        if (position % 2 == firstPosition % 2) {
            outRect.left = sideSpacing;
            outRect.right = itemSpacing;
        } else {
            outRect.left = itemSpacing;
            outRect.right = sideSpacing;
        }
        outRect.bottom = bottomSpacing;
    }
}
