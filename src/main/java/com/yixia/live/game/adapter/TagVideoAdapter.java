/*
 * Binds VideoBean items to TagVideoView rows in a load-more recycler list. Each bind fills the
 * view, writes the adapter position into the bean, and gives the row's video controller a new play
 * listener for that position and item.
 */
package com.yixia.live.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.video.TagVideoView;
import com.yixia.live.view.recycleview.loadmore.BaseRecyclerAdapter;

import tv.garvoza.play.bean.VideoBean;

public class TagVideoAdapter extends BaseRecyclerAdapter<VideoBean,TagVideoAdapter.TagVideoViewHolder> {

    private Context context;

    public TagVideoAdapter(Activity activity) {
        this.context = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new TagVideoViewHolder(new TagVideoView(parent.getContext()));
    }

    @Override
    protected void onBindItemViewHolder(TagVideoViewHolder holder, int position) {
        holder.bind(getItem(position));
        TagVideoView itemView = (TagVideoView) holder.itemView;
        // Stores the row index in the bean so the bean can be matched back to its row. This is
        // skipped when the list or the entry is null.
        if(getDataList() != null && getDataList().get(position) != null){
            getDataList().get(position).setPosition(position);
        }
        // Replaced on every bind so that a recycled view reports plays against its current
        // position and item.
        itemView.getStandardVideoController().setItemPlayListener(new PlayerEventListener(position, getItem(position)));
    }

    public class TagVideoViewHolder extends RecyclerView.ViewHolder{

        private TagVideoView videoView;

        public TagVideoViewHolder(View itemView) {
            super(itemView);
            videoView = (TagVideoView) itemView;
        }

        public void bind(VideoBean videoBean) {
            videoView.setContent(videoBean);
        }
    }
}
