/*
 * Fetches the popular-game list with no parameters. The reply is parsed into a plain list of
 * HotGameBean stored in responseBean.
 */
package com.yixia.live.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.HotGameBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 热门游戏列表
 * 
 */
public abstract class HotGameListRequest extends RequestTask<List<HotGameBean>> {

    @Override
    public String getPath() {
        return "/game/api/get_game_list";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<List<HotGameBean>>>() {
        }.getType();
        // Builds its own Gson instance instead of using the inherited gson field.
        responseBean = new Gson().fromJson(source, type);
    }

    /**
     * 请求热门游戏列表数据
     * 
     */
    public void requestHotGames() {
        // The empty map still goes through startRequest, so the base task handles the call like
        // any other.
        HashMap<String, String> params = new HashMap<String, String>();
        startRequest(params);
    }
}
