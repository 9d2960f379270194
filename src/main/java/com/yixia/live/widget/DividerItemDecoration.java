/*
 * Reserves size pixels below every item and paints a solid-colour rectangle there, optionally
 * inset by margin from the left, the right or both. The constructor is private, so instances come
 * only from Builder. Builder's defaults are colour 0xFFEEEEEE, size 1px and no inset.
 */
package com.yixia.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 纵向列表的纯色分割线，用Builder配置
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /** 左边留空 */
    public static final int ALIGN_LEFT = 1;
    /** 右边留空 */
    public static final int ALIGN_RIGHT = 2;

    private Paint paint = new Paint();
    private int size;
    private int alignment;
    private int margin;

    private DividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        alignment = builder.alignment;
        margin = builder.margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the gap below it.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The alignment flags are bits: ALIGN_LEFT | ALIGN_RIGHT (3) insets both ends, and 0
        // insets neither.
        int left = parent.getPaddingLeft() + ((alignment & ALIGN_LEFT) != 0 ? margin : 0);
        int right = parent.getWidth() - parent.getPaddingRight() - ((alignment & ALIGN_RIGHT) != 0 ? margin : 0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The rectangle starts at the child's bottom edge, exactly where getItemOffsets left
            // space.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        /**
         * Used only to resolve the colour resource and the display metrics for the margin.
         */
        private Context context;
        private int color = 0xFFEEEEEE;
        private int size = 1;
        private int alignment;
        private int margin;

        public Builder(Context context) {
            this.context = context;
        }

        /** 线宽，单位px */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        /** ALIGN_LEFT、ALIGN_RIGHT 的组合，决定哪一边留出margin */
        public Builder setAlignment(int alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** unit为TypedValue的单位，例如1为dp */
        public Builder setMargin(int unit, float value) {
            // setMargin(TypedValue.COMPLEX_UNIT_DIP, 16) on a density-2 screen gives 32px; the
            // result is truncated to int.
            this.margin = (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
            return this;
        }

        public DividerItemDecoration build() {
            return new DividerItemDecoration(this);
        }
    }
}
