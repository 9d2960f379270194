/*
 * Binds VideoBean items to HomeVideoView rows in a load-more recycler list. Each bind fills the
 * view, writes the adapter position into the bean, and gives the row's video controller a new play
 * listener for that position and item.
 */
package com.yixia.live.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.video.view.HomeVideoView;
import com.yixia.live.view.recycleview.loadmore.BaseRecyclerAdapter;

import tv.garvoza.play.bean.VideoBean;

public class HomeVideoAdapter extends BaseRecyclerAdapter<VideoBean,HomeVideoAdapter.HomeVideoViewHolder> {

    private Context context;

    public HomeVideoAdapter(Activity activity){
        this.context = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new HomeVideoViewHolder(new HomeVideoView(parent.getContext()));
    }

    @Override
    protected void onBindItemViewHolder(HomeVideoViewHolder holder, int position) {
        holder.bind(getItem(position));
        HomeVideoView itemView = (HomeVideoView) holder.itemView;
        // Stores the row index in the bean so later code can find which row holds it. This is
        // skipped when the list or the entry is null.
        if(getDataList() != null && getDataList().get(position) != null){
            getDataList().get(position).setPosition(position);
        }
        // A new listener is created on every bind, so a recycled view reports plays for the item
        // it now shows, not the earlier one.
        itemView.getStandardVideoController().setItemPlayListener(new PlayerEventListener(position, getItem(position)));
    }

    public class HomeVideoViewHolder extends RecyclerView.ViewHolder {

        private HomeVideoView videoView;

        public HomeVideoViewHolder(View itemView) {
            super(itemView);
            videoView = (HomeVideoView) itemView;
        }

        public void bind(VideoBean videoBean){
            videoView.setContent(videoBean);
        }
    }
}
