/*
 * Draws a divider drawable below and to the right of each visible grid child, and reserves space
 * around items to match. It adds a top gap on the first row, a right gap except in the last
 * column, and a bottom gap everywhere. Row and column come from the position alone, as if each
 * item took one span.
 */
package com.yixia.live.view.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.garvoza.base.recycler.GridLayoutManager;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
	private Drawable divider;

	public GridDividerDecoration(Context context, int resId) {
		divider = ContextCompat.getDrawable(context, resId);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		drawVerticalDividers(c, parent);
		drawHorizontalDividers(c, parent);
	}

	private int getSpanCount2(RecyclerView parent) {
		return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
	}

	/**
	 * Draws a strip under each child. It runs from the left margin to the right margin plus one
	 * divider width, so it also covers the corner below the right-hand strip.
	 */
	public void drawVerticalDividers(Canvas c, RecyclerView parent) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int left = child.getLeft() - params.leftMargin;
			final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	/**
	 * Draws a strip one divider wide to the right of each child, as tall as the child plus its
	 * vertical margins.
	 */
	public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int top = child.getTop() - params.topMargin;
			final int bottom = child.getBottom() + params.bottomMargin;
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	private boolean isLastInRow(int position, int spanCount) {
		return (position + 1) % spanCount == 0;
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		// getSpanCount2 casts the layout manager, so the RecyclerView must use
		// tv.garvoza.base.recycler.GridLayoutManager or this throws ClassCastException.
		final int spanCount = getSpanCount2(parent);
		// With spanCount 3 and a 2 x 2 divider, position 0 gets top 2, right 2 and bottom 2.
		// Position 2 ends its row, so its right is 0, and position 3 is in the second row, so its
		// top is 0.
		outRect.set(0, itemPosition < spanCount ? divider.getIntrinsicHeight() : 0, isLastInRow(itemPosition, spanCount) ? 0 : divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
	}
}
