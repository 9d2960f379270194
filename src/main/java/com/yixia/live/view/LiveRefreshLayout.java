/*
 * Refresh layout whose header and footer are 60 dp views, each holding one grey, centred text that
 * follows the pull state. The header switches to its release text when the pull comes within 10 px
 * of its full height. The footer switches only when the pull equals its height exactly. Both show
 * a loading text while refreshing.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import tv.garvoza.base.refresh.RefreshLayout;
import tv.garvoza.base.refresh.RefreshView;

public class LiveRefreshLayout extends RefreshLayout {

    public LiveRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // One params instance, MATCH_PARENT wide and 60 dp tall, is shared by the header and the
        // footer.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
        RefreshView header = new RefreshView(context) {

            private TextView textView;

            @Override
            protected void initView(Context context) {
                textView = new TextView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(14);
                textView.setTextColor(Color.GRAY);
                textView.setGravity(Gravity.CENTER);
                addView(textView);
            }

            @Override
            public void onPull(int offset) {
                // The header shows pull-to-refresh until getHeight() - offset is 10 px or less,
                // then release-to-refresh. With a 180 px header, offset 169 still shows the pull
                // text and offset 170 switches.
                textView.setText(getHeight() - offset > 10 ? "下拉刷新" : "释放更新");
            }

            @Override
            public void onRefreshing() {
                textView.setText("加载中...");
            }

            // Leaves the text unchanged, so the loading text stays until the next onPull rewrites
            // it.
            @Override
            public void onComplete() {
            }

        };
        header.setLayoutParams(layoutParams);
        setHeaderView(header);

        RefreshView footer = new RefreshView(context) {

            private TextView textView;

            @Override
            protected void initView(Context context) {
                textView = new TextView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(14);
                textView.setTextColor(Color.GRAY);
                textView.setGravity(Gravity.CENTER);
                addView(textView);
            }

            @Override
            public void onPull(int offset) {
                // The footer shows pull-up-to-load-more for any offset other than exactly
                // getHeight(). It shows release-to-refresh only at that exact value.
                textView.setText(offset != getHeight() ?"上拉加载更多" :"释放更新");
            }

            @Override
            public void onRefreshing() {
                textView.setText("加载中...");
            }

            @Override
            public void onComplete() {
            }

        };
        footer.setLayoutParams(layoutParams);
        setFooterView(footer);
    }
}
