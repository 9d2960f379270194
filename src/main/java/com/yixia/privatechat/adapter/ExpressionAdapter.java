/*
 * Supplies the cells for one page of an expression picker grid. Each page shows END_POSITION - 1
 * expressions, so a cell's overall index is (END_POSITION - 1) * page + position. ExpressionUtil
 * maps that index to a tag for getItem and to a drawable for getView, and the final cell draws the
 * delete image instead.
 */
package com.yixia.privatechat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yixia.privatechat.R;
import com.yixia.privatechat.util.ExpressionUtil;

/**
 * One page of the expression grid: END_POSITION cells, the last of which is the delete key.
 */
public class ExpressionAdapter extends BaseAdapter {

    public static final int END_POSITION = 21;

    private final Context context;

    private final int page;

    private final ExpressionUtil expressionUtil;

    public ExpressionAdapter(Context context, int page) {
        this.context = context;
        this.page = page;
        this.expressionUtil = new ExpressionUtil(context);
    }

    @Override
    public int getCount() {
        return END_POSITION;
    }

    @Override
    public Object getItem(int position) {
        // Page 2, position 5 gives index 20 * 2 + 5 = 45, since each page holds 20 expressions.
        return expressionUtil.getTagByPosition((END_POSITION - 1) * page + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            // 40dp converted to pixels: at density 3.0 the cell is 120 px tall.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if (position == END_POSITION - 1) {
            view.setImageResource(R.drawable.yxcomment_emoji_delete_img);
        } else {
            int resId = expressionUtil.getDrawableResourceID((END_POSITION - 1) * page + position);
            // A resource id of 0 means no drawable for this index, so the image is cleared and a
            // reused cell shows nothing.
            if (resId != 0) {
                view.setImageResource(resId);
            } else {
                view.setImageDrawable(null);
            }
        }
        return view;
    }
}
