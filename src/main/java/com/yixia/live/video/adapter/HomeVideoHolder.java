/*
 * Binds each VideoBean to a HomeVideoView, which also serves as the holder's item view. create
 * builds the view and the holder together, and bind forwards every item to that view after the
 * base holder has handled it.
 */
package com.yixia.live.video.adapter;

import android.content.Context;

import com.yixia.live.video.view.HomeVideoView;

import tv.garvoza.base.recycler.adapter.RecyclerHolder;
import tv.garvoza.play.bean.VideoBean;

/**
 * 首页视频条目，itemView为HomeVideoView
 */
public class HomeVideoHolder extends RecyclerHolder<VideoBean> {

    private HomeVideoView videoView;

    public static HomeVideoHolder create(Context context) {
        return new HomeVideoHolder(new HomeVideoView(context));
    }

    private HomeVideoHolder(HomeVideoView itemView) {
        super(itemView);
        videoView = itemView;
    }

    @Override
    public void bind(VideoBean item) {
        super.bind(item);
        // When a recycled holder is bound again, the view's content is replaced with the new item.
        videoView.setContent(item);
    }
}
