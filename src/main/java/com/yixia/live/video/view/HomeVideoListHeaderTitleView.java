/*
 * A fixed title row used as a recycler list header. It inflates its layout into itself, returns
 * itself as the header view, and has no data to bind.
 */
package com.yixia.live.video.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.live.R;

import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;

public class HomeVideoListHeaderTitleView extends LinearLayout implements RecyclerItemTypes.HeaderItem {
    public HomeVideoListHeaderTitleView(Context context) {
        super(context);
        initView();
    }

    public HomeVideoListHeaderTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeVideoListHeaderTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attached to this view, so getHeaderView can return this directly.
        LayoutInflater.from(getContext()).inflate(R.layout.item_header_home_video_title, this, true);
    }

    @Override
    public void bindHeader(View headerView) {

    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        return this;
    }
}
