/*
 * Shows a centered horizontal row of round dots, one per emoji page. setPageCount rebuilds the row
 * with the first dot highlighted, and onPageChanged recolors the old and new dots as pages change.
 * The dots are the only children, so a child's index equals its page index.
 */
package com.yixia.comment.view.emoji;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 表情页的页码圆点
 */
public class EmojiIndicatorView extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF888888;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPageCount(int pages) {
        // Clears the old dots first, so calling again with a new count replaces the row instead of
        // appending to it.
        removeAllViews();
        // 6 dp in pixels, truncated: 18 px at density 3.0, with margins of 9 px on each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            dot.setBackground(createDot(i == 0 ? COLOR_SELECTED : COLOR_NORMAL));
            addView(dot);
        }
    }

    public void onPageChanged(int oldPosition, int newPosition) {
        // Out-of-range positions, such as -1 or an index past a shortened row, are skipped instead
        // of throwing.
        if (oldPosition >= 0 && oldPosition < getChildCount()) {
            getChildAt(oldPosition).setBackground(createDot(COLOR_NORMAL));
        }
        if (newPosition >= 0 && newPosition < getChildCount()) {
            getChildAt(newPosition).setBackground(createDot(COLOR_SELECTED));
        }
    }

    private GradientDrawable createDot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
