/*
 * Shows hot games in a recycler list, one row per HotGameBean with its title and icon. The base
 * RecyclerAdapter's create and bind hooks hand off to createGameViewHolder and bindGameItem, and
 * each row's click is passed on to the base class's onItemViewClick together with its holder.
 */
package com.yixia.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.recycler.RecyclerAdapter;
import com.yixia.live.R;
import com.yixia.live.bean.HotGameBean;

public class HotGameAdapter extends RecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createGameViewHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGameItem((HotGameViewHolder) holder, position);
    }

    public HotGameViewHolder createGameViewHolder(ViewGroup viewGroup) {
        // Passing null as the root means the layout's own root layout parameters are not kept when
        // the row is inflated.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_select_game, null);
        return new HotGameViewHolder(view);
    }

    public void bindGameItem(HotGameViewHolder holder, int position) {
        // The item is cast to HotGameBean without a check, so every entry in the list must be one.
        HotGameBean bean = (HotGameBean) this.getItemAt(position);
        holder.nameView.setText(bean.getTitle());
        holder.iconView.setImageURI(bean.getIcon());
    }

    class HotGameViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        SimpleDraweeView iconView;

        public HotGameViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_game_name);
            iconView = (SimpleDraweeView) view.findViewById(R.id.iv_game_icon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemViewClick(HotGameViewHolder.this, v);
                }
            });

        }
    }

}
