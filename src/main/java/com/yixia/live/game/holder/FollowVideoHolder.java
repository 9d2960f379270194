/*
 * Binds a VideoBean to a FollowVideoItemView row in a recycler list.
 */
package com.yixia.live.game.holder;

import com.yixia.live.game.view.FollowVideoItemView;

import tv.garvoza.base.recycler.adapter.RecyclerHolder;
import tv.garvoza.play.bean.VideoBean;

/**
 * 关注页视频条目，itemView为FollowVideoItemView
 */
public class FollowVideoHolder extends RecyclerHolder<VideoBean> {

    private FollowVideoItemView videoView;

    public FollowVideoHolder(FollowVideoItemView itemView) {
        super(itemView);
        // Keeping the typed reference avoids casting itemView on every bind.
        videoView = itemView;
    }

    @Override
    public void bind(VideoBean item) {
        // super.bind runs first, then setContent fills the view from the same item.
        super.bind(item);
        videoView.setContent(item);
    }
}
