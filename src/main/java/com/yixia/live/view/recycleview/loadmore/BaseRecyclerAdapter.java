/*
 * Gives the load-more adapter inflated footer layouts and adds lookup of an item view by layout
 * position. It also adds a per-item player listener that forwards playback events to a shared
 * VideoCallback. PlayerEventListener is an inner class, so it reads the adapter's callback when
 * each event arrives. A callback set after a listener is created therefore still receives its
 * events.
 */
package com.yixia.live.view.recycleview.loadmore;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.yixia.live.R;
import com.yixia.live.callback.VideoCallback;

import tv.garvoza.play.bean.VideoBean;

/**
 * Explain:recyclerview的 Adapter基类
 */
public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends BaseLoadMoreAdapter<M, VH> {
    private VideoCallback callback;

    @Override
    protected View createLoadingView(ViewGroup parent) {
        // A null root gives no layout params, so full-width params are set here. Without them the
        // footer would not span the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_zhansha_load, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected View createNoMoreView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_more, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Returns null when recyclerView is null or no holder is laid out at pos. pos is a layout
     * position, so it counts the header row.
     */
    public View getViewByPosition(RecyclerView recyclerView, int pos) {
        View view = null;
        if (recyclerView != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder != null) {
                view = viewHolder.itemView;
            }
        }
        return view;
    }

    public View getItemView(RecyclerView recyclerView, int pos) {
        return getViewByPosition(recyclerView, pos);
    }

    public void setVideoCallback(VideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Bound to the list position and video it was created with.
     */
    public class PlayerEventListener implements VideoInfoListener {
        int position;
        VideoBean video;

        public PlayerEventListener(int position, VideoBean video) {
            this.position = position;
            this.video = video;
        }

        @Override
        public void onPlaybackStateChanged(int playState) {
            if (callback != null) {
                callback.onPlayStateChanged(playState, video);
            }
        }

        @Override
        public void onPlayStateChanged(boolean playReady) {

        }

        @Override
        public void onPlayStart(long currentPosition) {

        }

        @Override
        public void onLoadingChanged() {

        }

        /**
         * Reports the bound position through onPageSelected, the same as onPlayEnd below.
         */
        @Override
        public void onPlayerError(@Nullable ExoPlaybackException error) {
            if (callback != null) {
                callback.onPageSelected(position);
            }
        }

        @Override
        public void onPlayEnd() {
            // The end of playback reports the bound position through onPageSelected.
            if (callback != null) {
                callback.onPageSelected(position);
            }
        }

        @Override
        public void onPlayStop() {

        }
    }
}
