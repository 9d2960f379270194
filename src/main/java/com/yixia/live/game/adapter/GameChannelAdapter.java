/*
 * Feeds game channels into GameChannelViewHolder rows inflated from the channel item layout.
 * setItems replaces the whole list and redraws every row.
 */
package com.yixia.live.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.R;
import com.yixia.live.bean.GameChannelBean;
import com.yixia.live.game.holder.GameChannelViewHolder;

import java.util.ArrayList;

public class GameChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GameChannelBean> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameChannelViewHolder(View.inflate(parent.getContext(), R.layout.item_list_channel_game_view, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only GameChannelViewHolder is ever created here, so this check just guards the cast.
        if (holder instanceof GameChannelViewHolder) {
            ((GameChannelViewHolder) holder).bind(items.get(position));
        }
    }

    public void setItems(ArrayList<GameChannelBean> items) {
        // A null list becomes an empty list, so getItemCount never dereferences null. The list is
        // kept by reference, not copied.
        if (items == null) {
            items = new ArrayList<>();
        }

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
