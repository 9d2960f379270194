/*
 * Wraps a GameLiveView in a recycler holder. create builds the holder around a new view. bind
 * passes the bean to the view. setPosition and setOnEventTrackListener forward to the view and
 * return the holder, so the calls can be chained.
 */
package com.yixia.live.game.holder;

import android.content.Context;
import android.view.View;

import com.yixia.live.game.view.GameLiveView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.adapter.RecyclerHolder;

public class GameLiveViewHolder extends RecyclerHolder<LiveBean> {

    private GameLiveView liveView;

    public static GameLiveViewHolder create(Context context){
        return new GameLiveViewHolder(new GameLiveView(context));
    }

    private GameLiveViewHolder(View itemView) {
        super(itemView);
        liveView = (GameLiveView) itemView;
    }

    @Override
    public void bind(LiveBean item) {
        super.bind(item);
        liveView.setContent(item);
    }

    /**
     * The position is used only as the argument to setDisplayMode, so the cell's display mode
     * depends on where the caller places it.
     */
    public GameLiveViewHolder setPosition(int position){
        liveView.setDisplayMode(position);
        return this;
    }

    public GameLiveViewHolder setOnEventTrackListener(GameLiveView.OnEventTrackListener eventTrackListener){
        liveView.setOnEventTrackListener(eventTrackListener);
        return this;
    }
}
