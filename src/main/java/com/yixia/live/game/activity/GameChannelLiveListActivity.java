/*
 * Shows the live list for one game channel, whose title and channel id arrive as query parameters
 * on the intent's data URI. onCreate reads both before calling super.onCreate, so the fields are
 * filled before any base-class setup that reads them. setTitle returns that title. initView gives
 * the channel id to the list layout and starts its first load.
 */
package com.yixia.live.game.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.game.list.ChannelGameListRecyclerViewLayout;
import com.yixia.live.game.navigation.GameNavigator;

import tv.garvoza.base.base.AppBaseActivity;

public class GameChannelLiveListActivity extends AppBaseActivity {

    private String channelId, title;

    private ChannelGameListRecyclerViewLayout gameListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity must be started with a data URI, as GameNavigator.openGameChannelList does.
        // Without one, getData() returns null and the next line throws. A missing parameter leaves
        // title or channelId null.
        Uri data = getIntent().getData();
        title = data.getQueryParameter(GameNavigator.KEY_GAME_TITLE);
        channelId = data.getQueryParameter(GameNavigator.KEY_GAME_CHANNEL_ID);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_channel_game_list;
    }

    @Override
    protected String setTitle() {
        return title;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
        gameListLayout = (ChannelGameListRecyclerViewLayout) findViewById(R.id.channel_game_list_view);
    }

    @Override
    protected void initView() {
        mHeadView.setLeftButton(R.drawable.btn_back);

        gameListLayout.setChannelId(channelId);
        // The channel id has to be set before this call, because the refresh loads that channel's
        // list.
        gameListLayout.scrollToTopAndRefresh();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
