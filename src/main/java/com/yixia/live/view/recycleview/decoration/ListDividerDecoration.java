/*
 * Reserves a gap above each item and paints the divider drawable into it. The first item gets no
 * gap unless drawEdges is set, and then the last item also gets one below it. The divider is
 * either a light gray colour 8dp tall or a drawable resource at its own height.
 */
package com.yixia.live.view.recycleview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.util.DensityUtil;

/**
 * 列表分割线；可选在首尾也画上
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int dividerHeight;
    private boolean drawEdges;

    public ListDividerDecoration(Context context) {
        this.divider = new ColorDrawable(0xFFF2F2F2);
        this.dividerHeight = DensityUtil.dip2px(context, 8);
    }

    public ListDividerDecoration(Context context, int drawableRes) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        // A drawable without an intrinsic height, such as a plain colour, reports a non-positive
        // value, so 1px is used instead.
        this.dividerHeight = divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : 1;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ListDividerDecoration setDrawEdges(boolean drawEdges) {
        this.drawEdges = drawEdges;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Offsets and onDraw apply the same position rule, so each painted divider fills exactly
        // the reserved space.
        outRect.top = (position == 0 && !drawEdges) ? 0 : dividerHeight;
        if (drawEdges && position == state.getItemCount() - 1) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (position > 0 || drawEdges) {
                // Paints inside the gap above the child: with height 8 and a child top of 100, it
                // fills 92 to 100.
                int bottom = child.getTop();
                divider.setBounds(left, bottom - dividerHeight, right, bottom);
                divider.draw(c);
            }
            if (drawEdges && position == state.getItemCount() - 1) {
                int top = child.getBottom();
                divider.setBounds(left, top, right, top + dividerHeight);
                divider.draw(c);
            }
        }
    }
}
