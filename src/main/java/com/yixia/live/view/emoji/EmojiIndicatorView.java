/*
 * Row of centred dot images that marks emoji pages. initIndicator builds one dot per page with the
 * first one selected, and switchPage moves the selected image from one index to another.
 */
package com.yixia.live.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.live.R;

/**
 * 表情分页指示点
 */
public class EmojiIndicatorView extends LinearLayout {
    private int dotSize;
    private int dotMargin;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Dots are 6dp square with 3dp margins on each side, which leaves 6dp between neighbouring
        // dots.
        dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        dotMargin = dotSize / 2;
    }

    public void initIndicator(int count) {
        // Clearing first lets a second call rebuild from scratch; a count of 0 leaves the row
        // empty.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == 0 ? R.drawable.emoji_indicator_selected : R.drawable.emoji_indicator_normal);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.leftMargin = dotMargin;
            params.rightMargin = dotMargin;
            addView(dot, params);
        }
    }

    public void switchPage(int from, int to) {
        // An index of -1 or one past the last dot is ignored, so either side can be left out.
        if (from >= 0 && from < getChildCount()) {
            ((ImageView) getChildAt(from)).setImageResource(R.drawable.emoji_indicator_normal);
        }
        if (to >= 0 && to < getChildCount()) {
            ((ImageView) getChildAt(to)).setImageResource(R.drawable.emoji_indicator_selected);
        }
    }
}
