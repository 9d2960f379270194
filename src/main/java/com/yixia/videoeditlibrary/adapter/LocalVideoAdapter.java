/*
 * Binds LocalVideoBean items to grid cells. Each cell loads the video file itself as an image URI
 * into a SimpleDraweeView and shows the formatted duration. Tapping a cell opens ShowVideoActivity
 * with the video's path and duration as the "path" and "duration" extras. release empties and
 * drops both the list and the bitmap map, so the adapter must not be bound or asked for its item
 * count afterwards.
 */
package com.yixia.videoeditlibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videoeditlibrary.R;
import com.yixia.videoeditlibrary.activity.ShowVideoActivity;
import com.yixia.videoeditlibrary.bean.LocalVideoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.util.TimeUtil;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.LocalVideoHolder> {

    /**
     * The caller's list by reference; SelectVideoActivity appends to it and then notifies the
     * adapter.
     */
    private List<LocalVideoBean> videos;
    private Map<Integer, Bitmap> thumbCache = new HashMap<>();
    private Context context;

    public LocalVideoAdapter(List<LocalVideoBean> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public LocalVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_local_video_item, parent, false);
        return new LocalVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(LocalVideoHolder holder, int position) {
        final LocalVideoBean video = videos.get(position);
        holder.thumb.setImageURI(Uri.parse("file://" + video.getPath()));
        holder.duration.setText(TimeUtil.formatDuration(video.getDuration()));
        // The listener is replaced on every bind and captures that position's bean, so recycled
        // cells open the video they currently show.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", video.getPath());
                // The duration is passed as a long under "duration", the key and type that
                // ShowVideoActivity and PublishVideoActivity read with getLong.
                bundle.putLong("duration", video.getDuration());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class LocalVideoHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView thumb;
        public TextView duration;

        public LocalVideoHolder(View itemView) {
            super(itemView);
            thumb = (SimpleDraweeView) itemView.findViewById(R.id.iv_thumb);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }

    public void release() {
        // Clearing also empties the list SelectVideoActivity holds, since both refer to the same
        // object.
        videos.clear();
        videos = null;
        thumbCache.clear();
        thumbCache = null;
    }
}
