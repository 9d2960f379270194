/*
 * Builds an expression panel once, in the constructor. The expression count is split into pages,
 * and each page becomes a seven-column GridView backed by an ExpressionAdapter for that page. A
 * ViewPager shows the grids. Taps are reported as a page index plus a cell position, and the
 * ExpressionClick receiver maps them to an expression or to deletion.
 */
package com.yixia.privatechat.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.ExpressionAdapter;
import com.yixia.privatechat.util.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板: pages of expressions (the last cell of each deletes), and a send button.
 */
public class SendExpressionView extends LinearLayout {

    public interface ExpressionClick {
        void onClick(int page, int position);
    }

    private ExpressionClick expressionClick;

    public SendExpressionView(Context context) {
        this(context, null);
    }

    public SendExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.private_send_expression_view, this);
        ViewPager pager = (ViewPager) findViewById(R.id.expression_viewpager);
        // One cell of each page is kept out of the expression count, so a page holds END_POSITION
        // minus one expressions.
        int perPage = ExpressionAdapter.END_POSITION - 1;
        // Ceiling division: with 100 expressions and 20 per page this gives (100 + 19) / 20 = 5
        // pages. With no expressions the pager stays empty.
        int pages = (ExpressionUtil.getExpressionCount() + perPage - 1) / perPage;
        final List<View> views = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            // Copied into a final local so that each grid's click listener reports its own page.
            final int page = i;
            GridView grid = new GridView(context);
            grid.setNumColumns(7);
            grid.setAdapter(new ExpressionAdapter(context, page));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps that arrive before a listener is set are dropped.
                    if (expressionClick != null) {
                        expressionClick.onClick(page, position);
                    }
                }
            });
            views.add(grid);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so an identity check is the right
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setExpressionClick(ExpressionClick expressionClick) {
        this.expressionClick = expressionClick;
    }
}
