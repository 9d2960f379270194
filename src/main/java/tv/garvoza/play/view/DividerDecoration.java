/*
 * Draws a divider drawable under each item of a vertical RecyclerView except the last.
 * getItemOffsets reserves the drawable's intrinsic height below each such item, and onDraw paints
 * into that gap. Both use the same position rule, and a null drawable turns off both.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分隔线，用给定的 drawable 画在每项下方（最后一项除外）
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION (-1) gets no space. With 5 items, positions 0 to 3 get the offset and
        // position 4 does not.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (divider != null && position >= 0 && position < count - 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The divider spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Applies the same position rule as getItemOffsets, so a line is drawn only where
            // space was reserved.
            if (position < 0 || position >= state.getItemCount() - 1) {
                continue;
            }
            // Starting at the child's bottom edge puts the line in the gap opened below it.
            int top = child.getBottom();
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
