/*
 * Binds VideoBean items to FollowVideoItemView rows in a load-more recycler list. Each bind fills
 * the view and writes the adapter position into the bean. It then resets the row's video
 * controller and gives it a new play listener for that position and item, so a recycled row starts
 * from a reset controller.
 */
package com.yixia.live.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.game.view.FollowVideoItemView;
import com.yixia.live.view.recycleview.loadmore.BaseRecyclerAdapter;

import tv.garvoza.play.bean.VideoBean;

public class FollowVideoAdapter extends BaseRecyclerAdapter<VideoBean,FollowVideoAdapter.FollowVideoViewHolder> {

    private Context context;

    public FollowVideoAdapter(Activity activity){
        this.context = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new FollowVideoViewHolder(new FollowVideoItemView(parent.getContext()));
    }

    @Override
    protected void onBindItemViewHolder(FollowVideoViewHolder holder, int position) {
        holder.bind(getItem(position));
        FollowVideoItemView itemView = (FollowVideoItemView) holder.itemView;
        // Writes the row index into the bean so later code can map the bean back to its row. A
        // null list or a null entry skips this.
        if(getDataList() != null && getDataList().get(position) != null){
            getDataList().get(position).setPosition(position);
        }
        // The reset comes before the new listener is attached, so nothing carries over from the
        // item this view showed before.
        itemView.getStandardVideoController().reset();
        itemView.getStandardVideoController().setItemPlayListener(new PlayerEventListener(position, getItem(position)));
    }

    class FollowVideoViewHolder extends RecyclerView.ViewHolder{

        private FollowVideoItemView videoView;

        public FollowVideoViewHolder(View itemView) {
            super(itemView);
            videoView = (FollowVideoItemView) itemView;
        }

        public void bind(VideoBean videoBean){
            videoView.setContent(videoBean);
        }
    }
}
