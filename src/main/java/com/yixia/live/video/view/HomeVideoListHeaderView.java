/*
 * A recycler list header holding a video banner. It returns itself as the header view. setBanners
 * shows the banner with the given slides, or hides it when there are none.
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
import com.yixia.live.bean.SliderBean;
import com.yixia.live.view.banner.VideoBannerView;

import java.util.List;

import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;

public class HomeVideoListHeaderView extends LinearLayout implements RecyclerItemTypes.HeaderItem {
    private VideoBannerView bannerView;

    public HomeVideoListHeaderView(Context context) {
        super(context);
        initView();
    }

    public HomeVideoListHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeVideoListHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_header_home_video_list, this, true);

        bannerView = (VideoBannerView) findViewById(R.id.header_video_banner_view);
    }

    @Override
    public void bindHeader(View headerView) {

    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        return this;
    }

    public void setBanners(List<SliderBean> list) {
        // A null or empty list hides the banner instead of handing it no slides.
        if (list == null || list.size() == 0) {
            bannerView.setVisibility(GONE);
        } else {
            bannerView.setVisibility(VISIBLE);
            bannerView.setBeans(list);
        }
    }
}
