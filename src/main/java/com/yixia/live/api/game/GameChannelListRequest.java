/*
 * Fetches the game channel list and decodes it into a GameChannelListBean. The caller or subclass
 * starts the request and chooses its parameters.
 */
package com.yixia.live.api.game;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.GameChannelListBean;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取频道列表
 */
public abstract class GameChannelListRequest extends RequestTask<GameChannelListBean> {

    @Override
    public String getPath() {
        return "/game/api/get_channel_list";
    }

    @Override
    public void onRequestResult(String responeString) {
        // TypeToken carries the generic envelope type that a plain class literal would lose.
        Type type = new TypeToken<ResponseBean<GameChannelListBean>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

}
