/*
 * Shows LiveBean items as GameLiveViewHolder cells. GameCollectionViewHolder uses it as the
 * adapter of its nested grid.
 */
package com.yixia.live.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.live.game.holder.GameLiveViewHolder;

import java.util.ArrayList;

import tv.garvoza.base.bean.LiveBean;

public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setItems is called. getItemCount maps null to 0, so onBindViewHolder is never
     * reached with a null list.
     */
    private ArrayList<LiveBean> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GameLiveViewHolder.create(parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GameLiveViewHolder) {
            ((GameLiveViewHolder) holder).bind(items.get(position));
        }
    }

    /**
     * Keeps the caller's list reference, and null is allowed. The whole list is then redrawn.
     */
    public void setItems(ArrayList<LiveBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
