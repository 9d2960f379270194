/*
 * Builds its whole look in the constructor: centered gray 13 sp text at full parent width and a
 * fixed height of 48 dp converted to pixels.
 */
package com.yixia.base.recycler.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Footer of a list that has no more pages.
 */
public class NoMoreView extends TextView {

    public NoMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("没有更多了");
        setTextColor(Color.GRAY);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // applyDimension scales by screen density, so 48 dp becomes 144 px at density 3.0; the int
        // cast drops any fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
