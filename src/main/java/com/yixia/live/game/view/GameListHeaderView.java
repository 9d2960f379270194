/*
 * Header item for the game home list that shows a banner and a horizontal row of channels. It
 * returns itself from createView, so one instance is reused. The home list updates it in place
 * through setBanners and setChannels as each request finishes. Each part is hidden when its data
 * is null or empty.
 */
package com.yixia.live.game.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.bean.GameChannelBean;
import com.yixia.live.bean.SliderBean;
import com.yixia.live.game.adapter.GameChannelAdapter;
import com.yixia.live.view.banner.VideoBannerView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;

public class GameListHeaderView extends LinearLayout implements RecyclerItemTypes.HeaderItem {

    private RecyclerView channelList;
    private VideoBannerView bannerView;
    private GameChannelAdapter channelAdapter;

    public GameListHeaderView(Context context) {
        super(context);
        initViews();
    }

    public GameListHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameListHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attached to this LinearLayout, so the banner and channel list are found as its children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_header_home_game_list, this, true);
        bannerView = (VideoBannerView) findViewById(R.id.header_game_banner_view);
        channelList = (RecyclerView) findViewById(R.id.header_game_channel_list);
        // HORIZONTAL here is LinearLayout's constant, which has the same value as
        // LinearLayoutManager's.
        channelList.setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        channelAdapter = new GameChannelAdapter();
        channelList.setAdapter(channelAdapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        return this;
    }

    @Override
    public void bindView(View itemView) {
    }

    public void setBanners(List<SliderBean> list) {
        // Null or empty input hides the banner but gives it no new beans, so the previous ones
        // stay set.
        if (list == null || list.size() == 0) {
            bannerView.setVisibility(GONE);
        } else {
            bannerView.setVisibility(VISIBLE);
            bannerView.setBeans(list);
        }
    }

    public void setChannels(ArrayList<GameChannelBean> list) {
        // Hiding does not clear the adapter. A later non-empty list replaces the items and shows
        // the row again.
        if (list == null || list.size() == 0) {
            channelList.setVisibility(GONE);
        } else {
            channelList.setVisibility(VISIBLE);
            channelAdapter.setItems(list);
        }
    }
}
