/*
 * Shows a member's videos in a RecyclerView: each row is a UserVideoItemView put into its
 * user-page mode and filled from a VideoBean, and the loading row is inflated from the
 * foot_loading layout. Storing the data, looking up items and placing the loading row are left to
 * BaseRecyclerAdapter; this class only creates and binds the views.
 */
package com.yixia.live.modules.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.R;
import com.yixia.live.modules.view.UserVideoItemView;
import com.yixia.live.view.recycleview.loadmore.BaseRecyclerAdapter;

import tv.garvoza.play.bean.VideoBean;

public class VideoListAdapter extends BaseRecyclerAdapter<VideoBean, VideoListAdapter.VideoViewHolder> {

    private Context context;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The item view is built in code rather than inflated, and VideoViewHolder depends on
        // getting exactly this type, because it casts itemView to UserVideoItemView.
        return new VideoViewHolder(new UserVideoItemView(parent.getContext()));
    }

    @Override
    public void onBindItemViewHolder(VideoViewHolder holder, int position) {
        holder.bind(getItem(position));
        // Writes the bound position back into the bean so that it carries its current list index;
        // the null checks skip this when the list or the entry is missing.
        if (getData() != null && getData().get(position) != null)
            getData().get(position).setPosition(position);
    }

    @Override
    protected View createLoadingView(ViewGroup parent) {
        // Inflated with no parent, so the layout's own root params are dropped; the params set
        // below make the row full width and as tall as its content.
        View headerView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_loading, null, true);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{

        private UserVideoItemView videoItemView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoItemView = (UserVideoItemView)itemView;
        }

        public void bind(VideoBean bean) {
            videoItemView.setInUserPage(true);
            videoItemView.setContent(bean);
        }
    }
}
