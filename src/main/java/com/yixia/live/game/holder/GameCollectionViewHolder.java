/*
 * One collection row with a title, an optional hot marker, a "see more" link, and a nested
 * two-column grid of live cells backed by LiveAdapter. The constructor builds the grid once per
 * holder. bindWithPosition stores the collection, updates the header and pushes the collection's
 * list into the same adapter. "See more" opens the channel list using the collection's channel
 * name and id.
 */
package com.yixia.live.game.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.GameCollectionBean;
import com.yixia.live.game.adapter.LiveAdapter;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.view.recycleview.decoration.SpaceItemDecoration;

import tv.garvoza.base.recycler.adapter.RecyclerHolder;

public class GameCollectionViewHolder extends RecyclerHolder<GameCollectionBean> {

    private TextView titleView;
    private GameCollectionBean collection;
    private View hotLayer;
    private RecyclerView recycler;
    private LiveAdapter adapter;
    private int position;
    private View divider;

    public static GameCollectionViewHolder create(Context context) {
        return new GameCollectionViewHolder(View.inflate(context, R.layout.item_list_game_collection_view, null));
    }

    public GameCollectionViewHolder setPosition(int position) {
        this.position = position;
        return this;
    }

    private GameCollectionViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_collection_game);
        hotLayer = itemView.findViewById(R.id.iv_yellow_layer);
        divider = itemView.findViewById(R.id.divider);
        recycler = (RecyclerView) itemView.findViewById(R.id.item_game_collection_recycler);
        // Added only in the constructor, so rebinding a recycled holder does not stack extra
        // spacing.
        recycler.addItemDecoration(new SpaceItemDecoration(getSpacing()));
        recycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2, GridLayoutManager.VERTICAL, false));
        adapter = new LiveAdapter();
        recycler.setAdapter(adapter);

        itemView.findViewById(R.id.tv_see_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the collection at click time, so the link follows the currently bound
                // item.
                GameNavigator.openGameChannelList(v.getContext(), collection.getChannel_name(), collection.getChannel_id());
            }
        });
    }

    @Override
    public void bindWithPosition(GameCollectionBean item, int position) {
        super.bindWithPosition(item, position);
        collection = item;
        titleView.setText(item.getChannel_name());
        // Only 1 shows the marker; any other value hides it. Both branches set visibility because
        // a recycled holder may still show the previous state.
        if(item.getIs_hot() == 1){
            hotLayer.setVisibility(View.VISIBLE);
        }else {
            hotLayer.setVisibility(View.GONE);
        }
        // Replaces the grid's data on every bind. A null list leaves the grid empty, because
        // LiveAdapter counts null as 0.
        adapter.setItems(item.getList());
    }

    /**
     * Gap between the grid cells: 6dp in pixels.
     */
    private int getSpacing() {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 6 × 2.75 =
        // 16.5, plus 0.5 is 17.0, giving 17. At density 1.5 the result is 9.
        return (int) (6 * itemView.getResources().getDisplayMetrics().density + 0.5f);
    }
}
