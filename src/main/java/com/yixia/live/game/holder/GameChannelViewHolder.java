/*
 * One channel tile. bind shows the channel title and cover image. A tap opens that channel's live
 * list, passing its title and its id as a string.
 */
package com.yixia.live.game.holder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.bean.GameChannelBean;
import com.yixia.live.game.navigation.GameNavigator;

public class GameChannelViewHolder extends RecyclerView.ViewHolder {

    private TextView hostView;
    private SimpleDraweeView coverView;
    /**
     * Set by bind and read only when the tile is clicked, so a recycled holder always opens the
     * channel bound most recently.
     */
    private GameChannelBean channel;

    public GameChannelViewHolder(View itemView) {
        super(itemView);
        hostView = (TextView) itemView.findViewById(R.id.item_game_host);
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.item_game_cover);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GameNavigator takes the id as a string, so the numeric channel id is converted
                // here.
                GameNavigator.openGameChannelList(v.getContext(), channel.getTitle(), String.valueOf(channel.getChannel_id()));
            }
        });
    }

    public void bind(GameChannelBean item) {
        channel = item;
        hostView.setText(item.getTitle());
        coverView.setImageURI(Uri.parse(item.getCover()));
    }

}
